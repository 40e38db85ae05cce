/*
 * Empty AppCompatActivity subclass; it adds no fields, overrides or behavior.
 */
package eu.welvofen.clodflix;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
    public BaseActivity() {
    }
}
