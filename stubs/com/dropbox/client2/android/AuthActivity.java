// Stand-in for the Dropbox sign-in screen (not served): the user names the local account to link
// and allows the link.
package com.dropbox.client2.android;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public final class AuthActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Dropbox");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        EditText account = new EditText(this);
        account.setHint("Account name");
        Button allow = new Button(this);
        allow.setText("Allow");
        // The Dropbox SDK's AuthActivity signs in through the Dropbox app or a browser; this stub
        // only stores the typed name.
        allow.setOnClickListener(v -> {
            String name = account.getText().toString().trim();
            if (!name.isEmpty() && !name.contains("/")) {
                AndroidAuthSession.store(this).edit().putString(AndroidAuthSession.PENDING, name).commit();
                finish();
            }
        });
        layout.addView(account);
        layout.addView(allow);
        setContentView(layout);
    }
}
