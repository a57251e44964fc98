// Stand-in for the lock-pattern library's LockPatternActivity (not served). The pattern is drawn
// by tapping the dots of a 3x3 grid in order; each dot counts once. ACTION_CREATE_PATTERN returns
// the pattern entered under EXTRA_PATTERN; ACTION_COMPARE_PATTERN returns RESULT_OK when the
// pattern entered is the one given under EXTRA_PATTERN, else RESULT_FAILED.
package haibison.android.lockpattern;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;

public final class LockPatternActivity extends Activity {
    public static final String ACTION_CREATE_PATTERN = "haibison.android.lockpattern.create_pattern";
    public static final String ACTION_COMPARE_PATTERN = "haibison.android.lockpattern.compare_pattern";
    public static final String EXTRA_PATTERN = "haibison.android.lockpattern.pattern";
    public static final int RESULT_FAILED = RESULT_FIRST_USER + 2;

    private final StringBuilder pattern = new StringBuilder();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean create = ACTION_CREATE_PATTERN.equals(getIntent().getAction());
        setTitle(create ? "Draw a new pattern" : "Draw your pattern");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView entered = new TextView(this);
        GridLayout grid = new GridLayout(this);
        grid.setColumnCount(3);
        for (char dot = '1'; dot <= '9'; dot++) {
            final char value = dot;
            Button button = new Button(this);
            button.setText(String.valueOf(dot));
            button.setOnClickListener(v -> {
                if (pattern.indexOf(String.valueOf(value)) < 0) {
                    pattern.append(value);
                    entered.setText(pattern);
                }
            });
            grid.addView(button);
        }
        Button done = new Button(this);
        done.setText(android.R.string.ok);
        // Any length is accepted, even the empty pattern, and a new pattern is drawn only once;
        // the library asks for a minimum number of dots and a second, confirming drawing.
        done.setOnClickListener(v -> {
            char[] drawn = pattern.toString().toCharArray();
            if (create) {
                setResult(RESULT_OK, new Intent().putExtra(EXTRA_PATTERN, drawn));
            } else {
                // One mismatch ends the activity with RESULT_FAILED, where the library lets the
                // user retry a set number of times first.
                setResult(Arrays.equals(drawn, getIntent().getCharArrayExtra(EXTRA_PATTERN)) ? RESULT_OK : RESULT_FAILED);
            }
            finish();
        });
        layout.addView(entered);
        layout.addView(grid);
        layout.addView(done);
        setContentView(layout);
    }
}
