/*
 * Shows a crash report handed over in an intent extra and lets the user either quit or restart the
 * app. onCreate binds the layout's text view and two buttons, fills the view from the extra when
 * it holds text, and attaches the listeners. The restart button schedules MyMerlinActivity through
 * the alarm service about a second ahead, then finishes and exits, so the new start runs in a
 * fresh process.
 */
package com.torrino.companion.modules.xerrorhandler;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.support.v7.app.AppCompatActivity;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torrino.companion.Merlin;
import com.torrino.companion.R;
import com.torrino.companion.modules.welcome.MyMerlinActivity;
import org.apache.commons.lang3.StringUtils;

public class ExceptionActivity extends AppCompatActivity {

    private final String tag = getClass().getSimpleName();

    private TextView   reportView;
    private Button     exitButton;
    private Button     reportButton;

    @Override
    public void onCreate(Bundle savedInstances) {
        super.onCreate(savedInstances);
        setContentView(R.layout.xerror_activity);
        reportView = (TextView) findViewById(R.id.xerror_activity_report);
        exitButton = (Button) findViewById(R.id.xerror_activity_exit_button);
        reportButton = (Button) findViewById(R.id.xerror_activity_report_button);

        // Extras are null when the activity is started without any; the view then keeps whatever
        // text the layout gives it.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String report = extras.getString("ExceptionActivityError", null);
            // isNotEmpty is false for both a null and an empty report, so neither one replaces the
            // layout's text.
            if (StringUtils.isNotEmpty(report)) {
                // Lets a long stack trace scroll inside the text view.
                reportView.setMovementMethod(new ScrollingMovementMethod());
                reportView.setText(report);
            }
        }

        // Closes the app
        exitButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                System.exit(0);
                Process.killProcess(Process.myPid());
            }
        });

        // Restarts the app
        reportButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                Intent intent = new Intent(ExceptionActivity.this, MyMerlinActivity.class);
                // The clear flags start MyMerlinActivity in a new task without the old back stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                PendingIntent pendingIntent = PendingIntent.getActivity(Merlin
                        .getAppContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
                AlarmManager mgr = (AlarmManager) Merlin.getAppContext().getSystemService(Context.ALARM_SERVICE);
                // restart application in 1000 millis
                mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, pendingIntent);
                // Finishing before exiting removes this screen; the scheduled intent then opens
                // the app after this process has ended.
                ExceptionActivity.this.finish();
                System.exit(2);
            }
        });
    }
}
