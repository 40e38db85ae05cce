package app.navigation;

/** An adapter that repeats its items so that the carousel can scroll round without end. */
public interface CircularAdapter {
    boolean isLooping();
}
