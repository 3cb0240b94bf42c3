package com.pelvovex.app.common;

import com.pelvovex.app.bean.IsSellerBO;
import com.pelvovex.app.bean.UserInfoBO;
import com.pelvovex.app.bean.VersionBO;
import com.pelvovex.app.util.SPFileUtil;

/**
 * @描述: 用户信息、版本信息、商家信息管理，保存在 SPFileUtil 中
 */
public class UserInfoManager {
    private static UserInfoManager instance;

    private UserInfoManager() {
    }

    public static synchronized UserInfoManager getInstance() {
        if (instance == null) {
            instance = new UserInfoManager();
        }
        return instance;
    }

    /**
     * Reads the stored user each time; null when no one is logged in.
     */
    public UserInfoBO getUserInfoBO() {
        return SPFileUtil.getUserInfo();
    }

    /**
     * null clears the stored user (logout).
     */
    public void setUserInfoBO(UserInfoBO bo) {
        if (bo == null) {
            SPFileUtil.deleteUserInfo(null);
        } else {
            SPFileUtil.saveUserInfo(bo);
        }
    }

    public VersionBO getVersionBO() {
        return SPFileUtil.getVersionBO();
    }

    /**
     * null clears the stored version info.
     */
    public void setVersionBO(VersionBO bo) {
        if (bo == null) {
            SPFileUtil.deleteVersionBO(null);
        } else {
            SPFileUtil.saveVersionBO(bo);
        }
    }

    public void setIsSellerBO(IsSellerBO bo) {
        SPFileUtil.saveIsSellerBO(bo);
    }
}
