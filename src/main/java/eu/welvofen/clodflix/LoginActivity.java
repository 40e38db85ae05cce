/*
 * Login screen built entirely in code. A stored logged-in flag skips it and opens MainActivity.
 * Otherwise it starts a postponed update check and builds a layered layout: a looping video or
 * gradient, two dimming layers, a remote logo and a centered card with inputs, error text, button
 * and "remember" row. Sizes come from design pixels scaled by screen height over 1080. Small
 * handler classes call the public static helpers for focus, click and animation steps.
 * performLogin validates input, locks the button and runs LoginTask in the lifecycle scope.
 * showError and resetButton are public, and the view fields they use stay null until the layout is
 * built.
 */
package eu.welvofen.clodflix;

import app.ui.ClickActionHandler;
import app.ui.FocusChangeHandler;
import app.ui.LoginActionTask;
import app.ui.LoginTask;
import app.ui.PostponedUpdateCheckKt;
import app.network.RetrofitProvider;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.ActionBar;
import androidx.lifecycle.LifecycleOwnerKt;

import coil.Coil;
import coil.ImageLoader;

import kotlin.text.StringsKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;

import coil.request.ImageRequest;

import kotlin.jvm.internal.Intrinsics;

public final class LoginActivity extends BaseActivity {
    private TextView errorText;
    private Button loginButton;
    private EditText passwordInput;
    private EditText usernameInput;
    private VideoView videoView;
    /**
     * Created with this activity; its activity field later supplies the lifecycle scope for the
     * update check.
     */
    private final UpdatePrompt updatePrompt = new UpdatePrompt(this);
    /**
     * Set by createStyledInput so createInputBackground, which is called again on every focus
     * change, draws corners and stroke at the layout's scale. Until then it stays 1.
     */
    private float inputScaleFactor = 1.0f;
    /**
     * Set by createStyledButton for the same reason, for createButtonBackground.
     */
    private float buttonScaleFactor = 1.0f;
    public static final int INITIAL_VALUE = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        // With the flag set, no update check runs and no layout is built. finish() keeps the login
        // screen out of the back stack.
        if (getSharedPreferences("ClodflixAuth", 0).getBoolean("is_logged_in", false)) {
            Intent intent = new Intent(this, (Class<?>) MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            UpdatePrompt updatePrompt = this.updatePrompt;
            // Runs in this activity's lifecycle scope, so the check is cancelled if the activity
            // is destroyed. It starts before the layout exists.
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(updatePrompt.activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> PostponedUpdateCheckKt.postponedUpdateCheck(updatePrompt, continuation));
            createNetflixStyleLayout();
        }
    }

    private final void createNetflixStyleLayout() {
        // Example: on a 720-pixel-high screen the factor is about 0.667, so the 400-unit bottom
        // gradient becomes 266 px high.
        float scaleFactor = getResources().getDisplayMetrics().heightPixels / 1080.0f;
        FrameLayout mainLayout = new FrameLayout(this);
        int w = -1;
        mainLayout.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        mainLayout.setBackgroundColor(-16777216);
        mainLayout.setClipChildren(false);
        mainLayout.setClipToPadding(false);
        // FrameLayout draws children in the order they are added, so the background goes first and
        // sits under the overlays, logo and card.
        setupVideoBackground(mainLayout);
        View overlay = new View(this);
        overlay.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        overlay.setBackgroundColor(-872415232);
        mainLayout.addView(overlay);
        View gradientOverlay = new View(this);
        FrameLayout.LayoutParams gradientParams = new FrameLayout.LayoutParams(-1, (int) (400 * scaleFactor));
        // Gravity 80 is BOTTOM. The gradient runs from the first color at the bottom to fully
        // transparent (0) at the top.
        gradientParams.gravity = 80;
        gradientOverlay.setLayoutParams(gradientParams);
        gradientOverlay.setBackground(new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{-16777216, 0}));
        mainLayout.addView(gradientOverlay);
        ImageView clodflixLogo = new ImageView(this);
        FrameLayout.LayoutParams logoParams = new FrameLayout.LayoutParams((int) (400 * scaleFactor), (int) (120 * scaleFactor));
        logoParams.gravity = 8388659; // Top | Start
        logoParams.topMargin = (int) (30 * scaleFactor);
        logoParams.setMarginStart((int) (40 * scaleFactor));
        clodflixLogo.setLayoutParams(logoParams);
        clodflixLogo.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Context context = clodflixLogo.getContext();
        ImageLoader imageLoader = Coil.imageLoader(context);
        ImageRequest.Builder builder = new ImageRequest.Builder(context);
        builder.data(RetrofitProvider.serverUrl("https://media.example/wp-content/uploads/2025/06/web-logo.png"));
        builder.target(clodflixLogo);
        builder.crossfade(true);
        // Coil loads the image asynchronously into the view and fades it in when ready; the view
        // is added before the load finishes.
        imageLoader.enqueue(builder.build());
        mainLayout.addView(clodflixLogo);
        LinearLayout centerContainer = new LinearLayout(this);
        // 1 is vertical; gravity 17 centers the card and footer in the full-screen container.
        centerContainer.setOrientation(1);
        centerContainer.setGravity(17); // Center
        centerContainer.setClipChildren(false);
        centerContainer.setClipToPadding(false);
        centerContainer.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        LinearLayout loginContainer = new LinearLayout(this);
        loginContainer.setOrientation(1);
        loginContainer.setPadding((int) (40 * scaleFactor), (int) (35 * scaleFactor), (int) (40 * scaleFactor), (int) (35 * scaleFactor));
        loginContainer.setClipChildren(false);
        loginContainer.setClipToPadding(false);
        // The card is a fixed 380 design units wide, and its height wraps its contents.
        LinearLayout.LayoutParams centerParams = new LinearLayout.LayoutParams((int) (380 * scaleFactor), -2);
        centerParams.gravity = 17; // Center
        loginContainer.setLayoutParams(centerParams);
        GradientDrawable backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setColor(-434891756);
        backgroundDrawable.setCornerRadius(12 * scaleFactor);
        backgroundDrawable.setStroke(1, 872415231);
        loginContainer.setBackground(backgroundDrawable);
        loginContainer.setElevation(16 * scaleFactor);
        TextView titleText = new TextView(this);
        titleText.setText("Accedi");
        titleText.setTextSize(22 * scaleFactor);
        titleText.setTextColor(w);
        titleText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        titleText.setGravity(17); // Center
        titleText.setPadding(0, 0, 0, (int) (25 * scaleFactor));
        loginContainer.addView(titleText);
        EditText usernameInput = createStyledInput("Username o Email", false, scaleFactor);
        this.usernameInput = usernameInput;
        loginContainer.addView(usernameInput);
        EditText passwordInput = createStyledInput("Password", true, scaleFactor);
        this.passwordInput = passwordInput;
        loginContainer.addView(passwordInput);
        TextView errorText = new TextView(this);
        errorText.setText("");
        errorText.setTextSize(12 * scaleFactor);
        errorText.setTextColor(-1767148);
        errorText.setGravity(17); // Center
        errorText.setPadding(0, (int) (5 * scaleFactor), 0, (int) (5 * scaleFactor));
        // Stays gone, taking no space, until showError makes it visible.
        errorText.setVisibility(8); // Gone
        this.errorText = errorText;
        loginContainer.addView(errorText);
        Button loginButton = createStyledButton(scaleFactor);
        this.loginButton = loginButton;
        loginContainer.addView(loginButton);
        LinearLayout rememberContainer = new LinearLayout(this);
        rememberContainer.setOrientation(0); // Horizontal
        rememberContainer.setGravity(16); // Vertical Center
        LinearLayout.LayoutParams rememberParams = new LinearLayout.LayoutParams(-1, -2);
        rememberParams.topMargin = (int) (15 * scaleFactor);
        rememberContainer.setLayoutParams(rememberParams);
        CheckBox rememberCheckBox = new CheckBox(this);
        rememberCheckBox.setButtonTintList(ColorStateList.valueOf(-1767148));
        rememberCheckBox.setChecked(true);
        // The checkbox is scaled visually, to 85% of the design scale, rather than resized through
        // layout params.
        float cbScale = 0.85f * scaleFactor;
        rememberCheckBox.setScaleX(cbScale);
        rememberCheckBox.setScaleY(cbScale);
        rememberContainer.addView(rememberCheckBox);
        TextView rememberText = new TextView(this);
        rememberText.setText("Ricordami");
        rememberText.setTextSize(12 * scaleFactor);
        rememberText.setTextColor(-5592406);
        rememberContainer.addView(rememberText);
        loginContainer.addView(rememberContainer);
        centerContainer.addView(loginContainer);
        TextView bottomInfo = new TextView(this);
        bottomInfo.setText("Clodflix © 2026");
        bottomInfo.setTextSize(11 * scaleFactor);
        bottomInfo.setTextColor(-11184811);
        bottomInfo.setGravity(17); // Center
        LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(-1, -2);
        bottomParams.topMargin = (int) (35 * scaleFactor);
        bottomInfo.setLayoutParams(bottomParams);
        centerContainer.addView(bottomInfo);
        mainLayout.addView(centerContainer);
        setContentView(mainLayout);
        EditText usernameView = this.usernameInput;
        if (usernameView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("usernameInput");
            throw null;
        }
        // Posting defers the runnable until after the view is attached and laid out, so a focus
        // request made there can take effect.
        usernameView.post(new LoginActionTask(this, 1));
    }

    // Posted after the layout is set: gives the username field the initial focus
    public static void focusUsernameInput(LoginActivity activity) {
        EditText usernameView = activity.usernameInput;
        if (usernameView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("usernameInput");
            throw null;
        }
        usernameView.requestFocus();
    }

    private final Button createStyledButton(float scaleFactor) {
        // Recorded before the background is created, since createButtonBackground reads the field
        // rather than taking the factor.
        this.buttonScaleFactor = scaleFactor;
        Button button = new Button(this);
        button.setText("Accedi");
        button.setTextSize(15 * scaleFactor);
        button.setAllCaps(false);
        button.setTextColor(-1);
        button.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        button.setPadding(0, 0, 0, 0);
        // Removing the state list animator drops the theme's press elevation animation, so the
        // elevation set next stays fixed.
        button.setStateListAnimator(null);
        button.setElevation(8 * scaleFactor);
        button.setFocusable(true);
        button.setFocusableInTouchMode(true);
        button.setGravity(17); // Center
        // Both minimums are cleared so the 48-unit height in the layout params is not raised by
        // the theme's minimum button height.
        button.setMinHeight(0);
        button.setMinimumHeight(0);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(-1, (int) (48 * scaleFactor));
        buttonParams.topMargin = (int) (15 * scaleFactor);
        button.setLayoutParams(buttonParams);
        button.setBackground(createButtonBackground(false));
        button.setOnFocusChangeListener(new FocusChangeHandler(button, this, 1));
        button.setOnClickListener(new ClickActionHandler(0, this));
        return button;
    }

    // Focus change of the login button: swaps the background and scales the button
    public static void onButtonFocusChange(Button button, LoginActivity activity, View view, boolean focused) {
        // A fresh drawable is built on every focus change, using the stored button scale.
        button.setBackground(activity.createButtonBackground(focused));
        if (focused) {
            // Focus grows the button by 3% over 150 ms, and losing focus animates it back to full
            // size.
            view.animate().scaleX(1.03f).scaleY(1.03f).setDuration(150L).start();
        } else {
            view.animate().scaleX(1.0f).scaleY(1.0f).setDuration(150L).start();
        }
    }

    public static void onLoginClick(LoginActivity activity, View view) {
        activity.performLogin();
    }

    private final GradientDrawable createButtonBackground(boolean focused) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(8.0f * this.buttonScaleFactor);
        if (focused) {
            drawable.setColor(-62954);
            // Example: at scale 0.667 the white focus stroke is (int)(3 × 0.667) = 2 px wide.
            drawable.setStroke((int) (3 * this.buttonScaleFactor), -1);
        } else {
            drawable.setColor(-1767148);
            drawable.setStroke(0, 0);
        }
        return drawable;
    }

    private final EditText createStyledInput(String hint, boolean isPassword, float scaleFactor) {
        this.inputScaleFactor = scaleFactor;
        int padding = (int) (20 * scaleFactor);
        int verticalPadding = (int) (16 * scaleFactor);
        EditText input = new EditText(this);
        input.setHint(hint);
        input.setTextSize(14 * scaleFactor);
        input.setTextColor(-1);
        input.setHintTextColor(-7829368);
        input.setPadding(padding, verticalPadding, padding, verticalPadding);
        input.setSingleLine(true);
        input.setFocusable(true);
        input.setFocusableInTouchMode(true);
        if (isPassword) {
            // 129 is TYPE_CLASS_TEXT (1) combined with TYPE_TEXT_VARIATION_PASSWORD (128), which
            // masks the typed characters.
            input.setInputType(129); // password
        }
        LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(-1, -2);
        inputParams.bottomMargin = (int) (14 * scaleFactor);
        inputParams.setMarginStart((int) (4 * scaleFactor));
        inputParams.setMarginEnd((int) (4 * scaleFactor));
        input.setLayoutParams(inputParams);
        input.setBackground(createInputBackground(false));
        input.setOnFocusChangeListener(new FocusChangeHandler(input, this, 0));
        return input;
    }

    public static void onInputFocusChange(EditText input, LoginActivity activity, View view, boolean focused) {
        input.setBackground(activity.createInputBackground(focused));
    }

    private final GradientDrawable createInputBackground(boolean focused) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(-13421773);
        drawable.setCornerRadius(6.0f * this.inputScaleFactor);
        if (focused) {
            // Focus gives a scaled 4-unit stroke, while the unfocused stroke is always 1 px
            // regardless of scale.
            drawable.setStroke((int) (4 * this.inputScaleFactor), -1767148);
        } else {
            drawable.setStroke(1, -11184811);
        }
        return drawable;
    }

    private final void performLogin() {
        EditText usernameView = this.usernameInput;
        if (usernameView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("usernameInput");
            throw null;
        }
        // Both fields are trimmed, so leading or trailing spaces are never part of the submitted
        // username or password.
        String username = StringsKt.trim((CharSequence) usernameView.getText().toString()).toString();
        EditText passwordView = this.passwordInput;
        if (passwordView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("passwordInput");
            throw null;
        }
        String password = StringsKt.trim((CharSequence) passwordView.getText().toString()).toString();
        // An input that is empty or only whitespace, such as "  ", trims to length 0 and falls
        // through to the error message.
        if (username.length() != 0 && password.length() != 0) {
            Button buttonView = this.loginButton;
            if (buttonView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("loginButton");
                throw null;
            }
            // Disabling the button stops a second login from starting while one is running.
            // resetButton reverses this, the label change and the dimming.
            buttonView.setEnabled(false);
            Button buttonView2 = this.loginButton;
            if (buttonView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("loginButton");
                throw null;
            }
            buttonView2.setText("Accesso in corso...");
            Button buttonView3 = this.loginButton;
            if (buttonView3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("loginButton");
                throw null;
            }
            buttonView3.setAlpha(0.7f);
            TextView textView = this.errorText;
            if (textView != null) {
                textView.setVisibility(8); // Gone
                // Any earlier error is hidden first. LoginTask then runs in the activity's
                // lifecycle scope and is cancelled if the activity is destroyed.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> new LoginTask(username, password, this).run(continuation));
                return;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("errorText");
                throw null;
            }
        }
        showError("Inserisci username e password");
    }

    /**
     * Throws if called before the layout is built, because errorText is still null then.
     */
    public final void showError(String message) {
        TextView textView = this.errorText;
        if (textView != null) {
            textView.setText(message);
            TextView errorView = this.errorText;
            if (errorView != null) {
                errorView.setVisibility(0);
                TextView errorAnim = this.errorText;
                if (errorAnim != null) {
                    // Shifts the text 10 px left over 50 ms, then hands off to the next shake step
                    // through the end action. Offsets are raw pixels and are not scaled.
                    errorAnim.animate().translationX(-10.0f).setDuration(50L).withEndAction(new LoginActionTask(this, 0)).start();
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("errorText");
                    throw null;
                }
            }
            Intrinsics.throwUninitializedPropertyAccessException("errorText");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("errorText");
        throw null;
    }

    // Second step of the error shake: moves the text to the right
    public static void continueErrorShake(LoginActivity activity) {
        TextView errorView = activity.errorText;
        if (errorView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("errorText");
            throw null;
        }
        // Travels 20 px, from -10 to +10, in another 50 ms.
        errorView.animate().translationX(10.0f).setDuration(50L).withEndAction(new LoginActionTask(activity, 2)).start();
    }

    // Last step of the error shake: moves the text back in place
    public static void finishErrorShake(LoginActivity activity) {
        TextView errorView = activity.errorText;
        if (errorView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("errorText");
            throw null;
        }
        // No end action is set, so the shake ends here with the text back at its rest position.
        errorView.animate().translationX(0.0f).setDuration(50L).start();
    }

    /**
     * Like showError, this throws if called before the layout exists.
     */
    public final void resetButton() {
        Button buttonView = this.loginButton;
        if (buttonView != null) {
            buttonView.setEnabled(true);
            Button buttonView2 = this.loginButton;
            if (buttonView2 != null) {
                buttonView2.setText("Accedi");
                Button buttonView3 = this.loginButton;
                if (buttonView3 != null) {
                    buttonView3.setAlpha(1.0f);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("loginButton");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("loginButton");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("loginButton");
            throw null;
        }
    }

    private final void setupVideoBackground(FrameLayout mainLayout) {
        try {
            // Looks up a raw resource by name at run time. The result is 0 when the app has no
            // such resource, and the gradient is used instead.
            int videoResId = getResources().getIdentifier("login_background", "raw", getPackageName());
            if (videoResId != 0) {
                VideoView backgroundVideo = new VideoView(this);
                backgroundVideo.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));

                String uriPath = "android.resource://" + getPackageName() + "/" + videoResId;
                backgroundVideo.setVideoURI(Uri.parse(uriPath));

                backgroundVideo.setOnPreparedListener(player -> {
                    player.setLooping(true);
                    // Muted and looping, so the clip plays silently in the background forever.
                    player.setVolume(0f, 0f);

                    int videoWidth = player.getVideoWidth();
                    int videoHeight = player.getVideoHeight();

                    float screenWidth = backgroundVideo.getResources().getDisplayMetrics().widthPixels;
                    float screenHeight = backgroundVideo.getResources().getDisplayMetrics().heightPixels;

                    float scaleX = screenWidth / videoWidth;
                    float scaleY = screenHeight / videoHeight;
                    // Taking the larger ratio fills the screen and crops the overflow. Example: a
                    // 640×480 clip on a 1920×1080 screen gives ratios 3.0 and 2.25. Using 3.0
                    // makes it 1920×1440, which is centered and extends 180 px past the top and
                    // bottom.
                    float scale = Math.max(scaleX, scaleY);

                    int scaledWidth = (int) (videoWidth * scale);
                    int scaledHeight = (int) (videoHeight * scale);

                    FrameLayout.LayoutParams videoParams = new FrameLayout.LayoutParams(scaledWidth,
                            scaledHeight);
                    videoParams.gravity = 17; // Center
                    backgroundVideo.setLayoutParams(videoParams);

                    backgroundVideo.start();
                });

                backgroundVideo.setOnErrorListener((player, what, extra) -> {
                    // Returning true marks the error as handled, so VideoView shows no error
                    // dialog. The black background then shows behind the overlays.
                    backgroundVideo.setVisibility(8); // Gone
                    return true;
                });

                // Kept for onPause and onResume. It stays null when the gradient fallback is used.
                this.videoView = backgroundVideo;
                mainLayout.addView(backgroundVideo);
            } else {
                addGradientFallback(mainLayout);
            }
        } catch (Exception exception) {
            addGradientFallback(mainLayout);
        }
    }

    private final void addGradientFallback(FrameLayout mainLayout) {
        View gradientView = new View(this);
        gradientView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        // A diagonal gradient from the top-left to the bottom-right through three colors.
        gradientView.setBackground(new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{-15066578,
                -15326914, -15790321}));
        mainLayout.addView(gradientView);
    }

    @Override // android.app.Activity
    public void onPause() {
        super.onPause();
        if (this.videoView != null) {
            this.videoView.pause();
        }
    }

    @Override // android.app.Activity
    public void onResume() {
        super.onResume();
        if (this.videoView != null) {
            // onResume also runs right after onCreate, so start() can come before the video is
            // prepared. The prepared listener starts playback as well.
            this.videoView.start();
        }
    }
}
