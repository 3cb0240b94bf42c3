package com.pelvovex.app.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvovex.app.util.TUtil;

/**
 * @描述: Fragment基类
 */
public abstract class BaseFragment extends Fragment {
    protected View mContentView;
    public ProgressDialog mProgressDialog;
    private ViewGroup mContainer;

    /**
     * The content view is built once. When a tab host or a view pager attaches the fragment again,
     * the same view is handed back, so initView and processLogic (and the EventBus registration
     * some fragments do in initView) run only once per fragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContainer = container;
        if (mContentView == null) {
            initView(savedInstanceState);
            processLogic(savedInstanceState);
        } else {
            ViewGroup parent = (ViewGroup) mContentView.getParent();
            if (parent != null) {
                parent.removeView(mContentView);
            }
        }
        return mContentView;
    }

    /**
     * 设置布局，在 initView 中调用
     */
    protected void setContentView(@LayoutRes int layoutResID) {
        mContentView = LayoutInflater.from(getActivity()).inflate(layoutResID, mContainer, false);
    }

    /**
     * 初始化UI
     * @param savedInstanceState
     */
    protected abstract void initView(Bundle savedInstanceState);

    /**
     * 逻辑业务
     * @param savedInstanceState
     */
    protected abstract void processLogic(Bundle savedInstanceState);

    /**
     * findViewById精简，减少不需要的强制转换
     * @param id
     * @param <VT>
     * @return
     */
    @SuppressWarnings("unchecked")
    protected <VT extends View> VT getViewById(@IdRes int id) {
        return (VT) mContentView.findViewById(id);
    }

    /**
     * toast
     */
    protected void showToast(String text) {
        TUtil.show(text);
    }

    /**
     * 启动加载
     * @param msg 加载信息
     */
    public void startLoading(String msg) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getActivity());
        }
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage(msg);
        mProgressDialog.show();
    }

    /**
     * 停止加载
     */
    public void stopLoading() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
}
