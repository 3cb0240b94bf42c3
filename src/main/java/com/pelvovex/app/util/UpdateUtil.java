/*
 * Checks whether the installed app is older than a given version and, if so, takes the user
 * through a notice dialog, a download dialog, a background download to external storage and the
 * system installer. checkUpdate opens the notice dialog, and its update button opens the download
 * dialog, which starts downloadApkThread. That thread posts DOWNLOAD and DOWNLOAD_FINISH messages
 * to mHandler, which moves the progress views and calls installApk. The thread and the UI share
 * mSavePath, progress, cancelUpdate and the builder field. installApk starts the installer only
 * after matchesInstalledApp finds the same package name and signature set as the running app.
 */
package com.pelvovex.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvovex.app.R;
import com.pelvovex.app.common.App;
import com.pelvovex.app.widget.MyAlterDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

public class UpdateUtil {
    private final String flag = "1";
    /* 下 载 中 */
    private static final int DOWNLOAD = 1;
    /* 下 载 结 束 */
    private static final int DOWNLOAD_FINISH = 2;
    /* 保 存 路 径 */
    private String mSavePath;
    /* 记 录 进 度 条 数 量 */
    private int progress;
    /* 是 否 取 消 更 新 */
    private boolean cancelUpdate = false;

    private Context mContext;
    private ProgressBar mProgress;

    private String versionUrl;
    /**
     * Holds the download dialog so the download thread can dismiss it when run ends; the notice
     * dialog is kept in a separate local variable.
     */
    private MyAlterDialog builder;
    private String content;
    /**
     * Target version, compared with the installed versionName after that name is parsed as a
     * double.
     */
    private double versionNum;
    /**
     * The value "1", in any letter case, turns on forced mode, where the notice's cancel button
     * kills the process instead of only closing the dialog.
     */
    private String forceUpdate;
    private TextView tvProgress;

    /**
     * Only stores the arguments; nothing is shown until checkUpdate is called.
     */
    public UpdateUtil(Context context, double versionNum, String versionUrl, String content, String forceUpdate) {
        this.mContext = context;
        this.versionNum = versionNum;
        this.versionUrl = versionUrl;
        this.content = content;
        this.forceUpdate = forceUpdate;
    }

    /**
     * Returns 1 when the installed version is at least versionNum, and 0 when the notice dialog
     * was shown or the package lookup failed. The installed versionName must be a plain decimal
     * such as 2.1 for parseDouble to read it.
     */
    public int checkUpdate() {
        int result=0;
        try {
            PackageManager manager = mContext.getPackageManager();
            PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
            String appVersionName = info.versionName; // 版本名
            // For example, versionName 1.5 with versionNum 2.0 shows the dialog and returns 0,
            // while versionName 2.0 with versionNum 2.0 returns 1.
            if (Double.parseDouble(appVersionName) < versionNum) {
                showNoticeDialog();
            }else {

                result=1;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    /* 显示提示对话框 */
    private void showNoticeDialog() {
        View layout = ((LayoutInflater) mContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.dialog_download_apk, null);
        // This local dialog shadows the builder field, and the two click listeners below capture
        // it.
        final MyAlterDialog builder = new MyAlterDialog(mContext, 280, 0, layout, R.style.dialog);
        builder.show();
        // Neither the back key nor an outside tap closes the dialog, so the user has to press one
        // of its two buttons.
        builder.setCancelable(false);
        builder.setContentView(layout);
        builder.setCanceledOnTouchOutside(false);
        Button btnCancel = (Button) layout.findViewById(R.id.btn_cancel);
        TextView tvContent = (TextView) layout.findViewById(R.id.tv_content);
        TextView tv_version_code = (TextView) layout.findViewById(R.id.tv_version_code);
        Button btnUpdate = (Button) layout.findViewById(R.id.btn_update);

        tvContent.setText(content);
        tv_version_code.setText("V " + versionNum);
        if ("1".equalsIgnoreCase(forceUpdate)) { //强制更新
            btnCancel.setText("退出应用");
        } else {
            btnCancel.setText("下次再说");
        }
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // In forced mode, cancel ends the whole process through exitApp; otherwise it only
                // closes the dialog and the app carries on.
                if ("1".equalsIgnoreCase(forceUpdate)) { //强制更新
                    builder.dismiss();
                    // 强制退出应用
                    exitApp();
                    return;
                } else {
                    builder.dismiss();
                }
            }
        });
        // Update replaces the notice dialog with the download dialog, which starts the download at
        // once.
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //隐藏提示对话框
                builder.dismiss();
                //显示下载对话框
                showDownloadDialog();
            }
        });
    }

    /* 退出应用 */
    private void exitApp() {
        // Ends the app by killing its own process; no activity is finished first.
        int pid = android.os.Process.myPid();
        android.os.Process.killProcess(pid);
    }

    /* 显示文件下载对话框 */
    private void showDownloadDialog() {
        //构造软件下载对话框
        View v = ((LayoutInflater) mContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.dialog_download_progress, null);
        // Stored in the field rather than in a local so downloadApkThread.run can dismiss it.
        builder = new MyAlterDialog(mContext, 280, 0, v, R.style.dialog);
        builder.show();
        builder.setCancelable(false);
        builder.setContentView(v);
        builder.setCanceledOnTouchOutside(false);

        // The progress views are looked up before downloadApk starts the thread, so they are set
        // by the time mHandler handles its first DOWNLOAD message.
        tvProgress = (TextView) v.findViewById(R.id.tv_progress);
        //给下载对话框增加进度条
        mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
        Button btnCancel = (Button) v.findViewById(R.id.btn_cancel);
        // Cancel sets cancelUpdate, which stops the download loop after its current chunk without
        // posting DOWNLOAD_FINISH. It also finishes mContext, which therefore must be an Activity.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
                //设置取消状态
                cancelUpdate = true;
                ((Activity) mContext).finish();
            }
        });
        //下载文件
        downloadApk();
    }
    /*
     * 下 载 apk 文 件
     */
    private void downloadApk() {
        // Each call starts a new download thread.
        new downloadApkThread().start();
    }

    /* 下 载 文 件 线 程 */
    private class downloadApkThread extends Thread {
        @Override
        public void run() {
            // When external storage is not mounted, nothing is fetched and run only dismisses the
            // dialog.
            try {
                //判断SD卡是否存在
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    // 获得存储卡的路径
                    String sdpath = Environment.getExternalStorageDirectory() + "/";
                    // The APK is saved as App.pathName inside the download folder of external
                    // storage, and installApk rebuilds the same path.
                    mSavePath = sdpath + "download";
                    URL url = new URL(versionUrl);
                    // 创 建 连 接
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.connect();
                    // 获 取 文 件 大 小
                    int length = conn.getContentLength();
                    // 创 建 输 入 流
                    InputStream is = conn.getInputStream();
                    File file = new File(mSavePath);
                    // 判 断 文 件 目 录 是 否 存 在
                    if (!file.exists()) {
                        // mkdir creates only this last folder level.
                        file.mkdir();
                    }
                    File apkFile = new File(mSavePath, App.pathName);
                    //写输入流
                    FileOutputStream fos = new FileOutputStream(apkFile);
                    try {
                        int count = 0;
                        // 缓 存
                        byte[] buf = new byte[1024];
                        // 写 入 到 文 件 中
                        do {
                            // Reads up to 1024 bytes per pass. Each pass posts DOWNLOAD before it
                            // checks for the end, so the last read also refreshes the bar. A read
                            // of 0 or less posts DOWNLOAD_FINISH and leaves the loop.
                            int numread = is.read(buf);
                            // Progress is count over length times 100; for example, 51200 of
                            // 102400 bytes gives (51200 / 102400) * 100 = 50.
                            count += numread;
                            // 计 算 进 度 条 位 置
                            progress = (int) (((float) count / length) * 100);
                            // 更 新 进 度
                            mHandler.sendEmptyMessage(DOWNLOAD);
                            if (numread <= 0) {
                                // 下 载 完 成
                                mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
                                break;
                            }
                            // 写 入 文 件
                            fos.write(buf, 0, numread);
                        } while (!cancelUpdate);// 点 击 取 消 就 停 止 下 载
                    } finally {
                        // 读 写 出 错 时 也 关 闭 文 件 与 连 接
                        fos.close();
                        is.close();
                    }
                }
            } catch (MalformedURLException e) {
                // Failures are only logged. No DOWNLOAD_FINISH is sent, so nothing is installed,
                // and the dialog is still dismissed after these catch blocks.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // 取 消 下 载 对 话 框 显 示
            builder.dismiss();
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds this object, so
     * UpdateUtil must be created on the main thread for handleMessage to update views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // progress is read when the message is handled, so several queued messages may all
                // show the latest value.
                case DOWNLOAD:
                    // 设 置 进 度 条 位 置
                    mProgress.setProgress(progress);
                    tvProgress.setText(progress + "%");
                    break;
                // Runs installApk on the handler's thread once the loop has reached the end of the
                // stream.
                case DOWNLOAD_FINISH:
                    // 安 装 文 件
                    installApk();
                    break;
                default:
                    break;
            }
        }
    };

    /* 下 载 完 成 ， 安 装 APK */
    private void installApk() {
        // Rebuilds the path the download thread wrote to, and returns silently when the file is
        // missing.
        File apkfile = new File(mSavePath, App.pathName);
        if (!apkfile.exists()) {
            return;
        }
        // A package whose name or signatures differ from the running app is deleted and never
        // offered for install.
        if (!matchesInstalledApp(apkfile)) {
            apkfile.delete();
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        //兼容适配
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判读版本是否在7.0以上
            i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//修改权限
            Uri contentUri = FileProvider.getUriForFile(mContext, mContext.getResources().getString(R.string.authorities), apkfile);
            i.setDataAndType(contentUri, "application/vnd.android.package-archive");//对应类型设置
        } else {
            // Older versions accept the raw file Uri.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
        }
        mContext.startActivity(i);
    }

    /* 校验安装包的包名和签名与当前应用一致 */
    private boolean matchesInstalledApp(File apkfile) {
        try {
            PackageManager pm = mContext.getPackageManager();
            // getPackageArchiveInfo parses the file and reads its signatures, and it returns null
            // when the file is not a readable package.
            PackageInfo archive = pm.getPackageArchiveInfo(apkfile.getPath(), PackageManager.GET_SIGNATURES);
            if (archive == null || !mContext.getPackageName().equals(archive.packageName)
                    || archive.signatures == null || archive.signatures.length == 0) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null) {
                return false;
            }
            // The signatures are compared as sets, so order and duplicates do not matter; archive
            // {A} against installed {A} passes, while {A, B} against {A} fails.
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            // If the running package cannot be found, the check fails and installApk deletes the
            // file.
            e.printStackTrace();
            return false;
        }
    }
}
