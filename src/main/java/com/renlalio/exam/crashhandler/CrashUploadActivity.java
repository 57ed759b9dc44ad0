/*
 * Shows a crash-upload prompt in its own screen, started through start() with a file name carried
 * as an intent extra. onCreate reads that name, sets the layout and then builds the prompt dialog.
 * Both the prompt's cancel button and the processing dialog's cancel button call exit(), which
 * ends the whole process. The prompt's OK button only closes the dialog. mExit hands the same
 * exit() to code that holds an IExit.
 */
package com.renlalio.exam.crashhandler;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.renlalio.exam.R;
import com.renlalio.exam.base.BaseActivity;
import com.renlalio.exam.common.ui.CommonDialog;

public class CrashUploadActivity extends BaseActivity {
    private static final String TAG = "CrashUploadActivity";

    private IExit mExit = new IExit() {
        @Override
        public void exit() {
            CrashUploadActivity.this.exit();
        }
    };

    public static final String FILE_NAME = "CrashUploadActivity.fileName";
    private String mFileName;
    private CommonDialog mDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Null when the activity was started without the FILE_NAME extra.
        mFileName = getIntent().getStringExtra(FILE_NAME);
        setTitle("驾照直通车");
        setContentView(R.layout.activity_crash_upload);

        init();
    }

    public static void start(Context ctx, String fileName) {
        Intent intent = new Intent(ctx, CrashUploadActivity.class);
        // Android needs NEW_TASK to start an activity from a Context that is not an Activity, such
        // as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(FILE_NAME, fileName);
        ctx.startActivity(intent);
    }

    private void init() {
        createUploadDlg();
    }

    private void exit() {
        finish();
        // finish() alone would only close this screen; System.exit(0) then stops the whole
        // process.
        System.exit(0);
    }

    private void createUploadDlg() {
        final CommonDialog dialog = new CommonDialog(this, "驾照直通车", getString(R.string.app_crash_upload_tip));
        dialog.setBtnCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Cancel shuts the app down, while OK below leaves this activity open.
                exit();
            }
        });
        dialog.setBtnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void createProcessingDlg() {
        mDialog = new CommonDialog(this, "驾照直通车", getString(R.string.app_crash_uploading));
        // The middle button is hidden, so this dialog's cancel handler is the way out, again
        // through exit().
        mDialog.setButtonVisibility(R.id.common_btn_middle, false);
        mDialog.setBtnCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                exit();
            }
        });
        mDialog.show();
    }
}
