/*
 * Process-wide holder, reached through one eagerly created instance, for the signed-in UserBean,
 * the latest AMap location fix and a few screen flags. Nothing is persisted: these values last
 * only as long as the process, unlike those Utility keeps in SharedPreferences.
 */
package com.evrerio.exam.utils;

import com.amap.api.location.AMapLocation;
import com.evrerio.exam.model.UserBean;

/**
 * In-memory state shared by the screens: the signed-in user, the last location fix and flags.
 */
public class ToolsUtil {

    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static final ToolsUtil instance = new ToolsUtil();

    private UserBean userBean;
    private AMapLocation localAddress;
    private boolean initialFace;
    private int locationStatus;
    private int visibleAntiFake;

    public static ToolsUtil getInstance() {
        return instance;
    }

    public UserBean getUserBean() {
        return userBean;
    }

    public void setUserBean(UserBean userBean) {
        this.userBean = userBean;
    }

    public AMapLocation getLocalAddress() {
        return localAddress;
    }

    public void setLocalAddress(AMapLocation localAddress) {
        this.localAddress = localAddress;
    }

    /**
     * The four location getters return "" before any fix is set, so callers using them as query
     * values never pass null; once a fix is set, they return whatever the AMapLocation holds.
     */
    public String getProvinceName() {
        return localAddress == null ? "" : localAddress.getProvince();
    }

    public String getCityName() {
        return localAddress == null ? "" : localAddress.getCity();
    }

    public String getDistrictName() {
        return localAddress == null ? "" : localAddress.getDistrict();
    }

    public String getDistrictCode() {
        return localAddress == null ? "" : localAddress.getAdCode();
    }

    public void setInitialFace(boolean initialFace) {
        this.initialFace = initialFace;
    }

    public void setLocationStatus(int locationStatus) {
        this.locationStatus = locationStatus;
    }

    public void setVisibleAntiFake(int visibleAntiFake) {
        this.visibleAntiFake = visibleAntiFake;
    }

    /**
     * Only the value 1 shows the entry; the default 0 and any other value hide it.
     */
    public boolean showAntiFake() {
        return visibleAntiFake == 1;
    }
}
