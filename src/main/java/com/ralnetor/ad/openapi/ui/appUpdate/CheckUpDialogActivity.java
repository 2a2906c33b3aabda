package com.ralnetor.ad.openapi.ui.appUpdate;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.ralnetor.ad.openapi.R;
import com.ralnetor.ad.openapi.util.AppPrefs;
import com.ralnetor.ad.openapi.versionchecklib.core.VersionCheckConfig;

/**
 * The update offer, shown as a dialog by the manifest's theme. Update asks UpAppService to
 * download; cancel ends the check. A forced offer has no cancel and can't be dismissed.
 */
public class CheckUpDialogActivity extends AppCompatActivity {
    // AppPrefs.getUpdateFlag() == 1 forces the update; any other value makes it optional.
    public static final int FLAG_FORCED = 1;

    private boolean forced;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_up_dialog);
        setTitle(R.string.update_title);
        setFinishOnTouchOutside(false);
        forced = AppPrefs.getUpdateFlag() == FLAG_FORCED;

        findViewById(R.id.update_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startService(new Intent(CheckUpDialogActivity.this, UpAppService.class)
                        .setAction(UpAppService.ACTION_DOWNLOAD));
                finish();
            }
        });
        View cancel = findViewById(R.id.update_cancel);
        cancel.setVisibility(forced ? View.GONE : View.VISIBLE);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back cancels an optional offer and does nothing on a forced one.
        if (!forced) {
            cancel();
        }
    }

    private void cancel() {
        VersionCheckConfig.running = false;
        finish();
    }
}
