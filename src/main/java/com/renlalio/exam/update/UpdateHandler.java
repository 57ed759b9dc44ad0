/*
 * Receives the result of a version check as a Message and drives the UI that follows.
 * handleMessage dispatches on what: an error or an "already newest" result updates the optional
 * checking dialog after 2 seconds and dismisses it after 4. An update, normal or forced, stores
 * the UpdateInfo from obj; 3 seconds later it closes the checking dialog and shows an update
 * dialog. That dialog offers to install when the package named by the url already exists in the
 * app's update path, and otherwise to download it through UpdateService. Forced updates make the
 * dialog non-cancelable and exit the app on cancel.
 */
package com.renlalio.exam.update;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.renlalio.exam.JuziApp;
import com.renlalio.exam.R;
import com.renlalio.exam.common.ui.CommonDialog;
import com.renlalio.exam.i.ICheckVersionDialog;
import com.renlalio.exam.setting.ConfigManager;
import com.renlalio.exam.thread.ThreadManager;
import com.renlalio.exam.utils.SysUtils;

import java.io.File;

public class UpdateHandler extends Handler {
    /**
     * Values of Message.what; CHECK_NEED_UPDATE and CHECK_NEED_FORCE_UPDATE must carry an
     * UpdateInfo in obj.
     */
    public static final int CHECK_ERROR = 0;
    public static final int CHECK_NEED_UPDATE = 1;
    public static final int CHECK_NO_NEED_UPDATE = 2;
    public static final int CHECK_NEED_FORCE_UPDATE = 3;

    /**
     * mDialog is null when the single-argument constructor is used, so every use checks it.
     */
    private Context mContext;
    private ICheckVersionDialog mDialog;

    /**
     * Set by the latest update message; the dialogs and their buttons read it later.
     */
    private UpdateInfo mInfo;

    public UpdateHandler(Context context) {
        this(context, null);
    }

    public UpdateHandler(Context context, ICheckVersionDialog dialog) {
        mContext = context;
        mDialog = dialog;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case CHECK_ERROR:
                checkError();
                break;
            case CHECK_NEED_UPDATE:
                mInfo = (UpdateInfo) msg.obj;
                needUpdate(false);
                break;
            case CHECK_NO_NEED_UPDATE:
                needNotUpdate();
                break;
            case CHECK_NEED_FORCE_UPDATE:
                mInfo = (UpdateInfo) msg.obj;
                needUpdate(true);
                break;
            default:
                break;
        }
    }

    /**
     * Both tasks are posted at once with delays counted from the same moment, so the error stays
     * visible for about 2 seconds before it is dismissed.
     */
    private void checkError() {
        ThreadManager.postDelayedTaskToUIHandler(new Runnable() {
            @Override
            public void run() {
                if (mDialog != null) {
                    mDialog.showError();
                }
            }
        }, 2000);

        ThreadManager.postDelayedTaskToUIHandler(new Runnable() {
            @Override
            public void run() {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            }
        }, 4000);
    }

    /**
     * Closing the checking dialog and opening the update dialog run in one posted task, so the two
     * never show together.
     */
    private void needUpdate(final boolean needForceUpdate) {
        ThreadManager.postDelayedTaskToUIHandler(new Runnable() {
            @Override
            public void run() {
                if (mDialog != null) {
                    mDialog.dismiss();
                }

                showUpdateDialog(needForceUpdate);
            }
        }, 3000);
    }

    /**
     * Does nothing without a context or a download url. lastIndexOf keeps the slash, so
     * ".../app-2.apk" gives "/app-2.apk", which is appended directly to the update path; an
     * existing file means it was already downloaded.
     */
    private void showUpdateDialog(boolean needForceUpdate) {
        if (mContext == null || mInfo == null || mInfo.url == null) {
            return;
        }

        String fileName = mInfo.url.substring(mInfo.url.lastIndexOf("/"));
        File appFile = new File(JuziApp.getInstance().getUpdatePath() + fileName);

        if (appFile.exists()) {
            showInstallDialog(needForceUpdate);
        } else {
            showDownloadDialog(needForceUpdate);
        }
    }

    private void showDownloadDialog(final boolean needForceUpdate) {
        final CommonDialog dialog = new CommonDialog(mContext,
                mContext.getString(R.string.update_tips),
                mInfo.description);
        // Automatic and manual checks use different button labels.
        dialog.setBtnCancel(mInfo.isAutoCheck ?
                        mContext.getString(R.string.update_cancel) :
                        mContext.getString(R.string.manually_update_cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancelling a forced update exits the app.
                        if (needForceUpdate) {
                            SysUtils.forceExit();
                        }

                        dialog.dismiss();
                        // Only automatic checks count dismissals, per version, in ConfigManager;
                        // manual checks leave the count unchanged.
                        if (mInfo.isAutoCheck) {
                            int count = ConfigManager.
                                    getInstance()
                                    .getVersionCheckCount(mInfo.version);
                            ConfigManager.getInstance()
                                    .setVersionCheckCount(mInfo.version, count + 1);
                        }
                    }
                });

        dialog.setBtnOk(mInfo.isAutoCheck ?
                        mContext.getString(R.string.update_ok) :
                        mContext.getString(R.string.manually_update_ok),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        download();
                    }
                });

        // A forced update cannot be dismissed with back, leaving only the two buttons.
        if (needForceUpdate) {
            dialog.setCancelable(false);
        }

        dialog.show();
    }

    /**
     * Same labels and cancel behaviour as showDownloadDialog, but OK installs the file that
     * showUpdateDialog found.
     */
    private void showInstallDialog(final boolean needForceUpdate) {
        final CommonDialog dialog = new CommonDialog(
                mContext,
                mContext.getString(R.string.update_tips),
                mInfo.description
        );

        dialog.setBtnCancel(
                mInfo.isAutoCheck ?
                        mContext.getString(R.string.update_cancel) :
                        mContext.getString(R.string.manually_update_cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (needForceUpdate) {
                            SysUtils.forceExit();
                        }

                        dialog.dismiss();

                        if (mInfo.isAutoCheck) {
                            int count = ConfigManager.
                                    getInstance()
                                    .getVersionCheckCount(mInfo.version);

                            ConfigManager
                                    .getInstance()
                                    .setVersionCheckCount(mInfo.version, count + 1);
                        }
                    }
                }
        );

        dialog.setBtnOk(
                mInfo.isAutoCheck ?
                        mContext.getString(R.string.update_ok) :
                        mContext.getString(R.string.manually_update_ok),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Recomputes the same path that showUpdateDialog checked.
                        String fileName = mInfo.url.substring(mInfo.url.lastIndexOf("/"));
                        String filePath = JuziApp
                                .getInstance()
                                .getUpdatePath() + fileName;
                        UpdateService.install(mContext, filePath);
                    }
                }
        );

        if (needForceUpdate) {
            dialog.setCancelable(false);
        }

        dialog.show();
    }

    /**
     * Hands the whole UpdateInfo to UpdateService as the "UpdateInfo" extra, starting the service
     * from the application instance rather than mContext.
     */
    private void download() {
        Intent intent = new Intent(mContext, UpdateService.class);
        intent.putExtra("UpdateInfo", mInfo);
        JuziApp.getInstance().startService(intent);
    }

    /**
     * Uses the same timing as checkError: the result appears after 2 seconds and the dialog closes
     * after 4.
     */
    private void needNotUpdate() {
        ThreadManager.postDelayedTaskToUIHandler(new Runnable() {
            @Override
            public void run() {
                if (mDialog != null) {
                    mDialog.showResultNewest();
                }
            }
        }, 2000);

        ThreadManager.postDelayedTaskToUIHandler(new Runnable() {
            @Override
            public void run() {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            }
        }, 4000);
    }
}
