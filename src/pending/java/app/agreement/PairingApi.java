package app.agreement;

import s3.c_2;
import u3.f_2;
import u3.t;

/**
 * 配对 API 接口
 */
public interface PairingApi {
    
    /**
     * Pairing calls link a camera and a monitor by their UUIDs through a shared pairing code.
     * Every call yields a String response.
     */
    @f_2("OldPhoneAsWebcam/initiatePairing")
    c_2<String> initiatePairing(
        @t("pairingCode") String pairingCode,
        @t("cameraUuid") String cameraUuid
    );
    
    @f_2("OldPhoneAsWebcam/performPairing")
    c_2<String> performPairing(
        @t("pairingCode") String pairingCode,
        @t("monitorUuid") String monitorUuid
    );
    
    @f_2("OldPhoneAsWebcam/checkPairingStatus")
    c_2<String> checkPairingStatus(
        @t("cameraUuid") String cameraUuid
    );
    
    @f_2("OldPhoneAsWebcam/performUnpairing")
    c_2<String> performUnpairing(
        @t("cameraUuid") String cameraUuid,
        @t("monitorUuid") String monitorUuid
    );
    
    /**
     * These two calls are keyed only by app name, not by any device UUID.
     */
    @f_2("GetNewestAPKVersionNumber")
    c_2<String> getNewestApkVersion(
        @t("appName") String appName
    );
    
    @f_2("isShowAds")
    c_2<String> isShowAds(
        @t("appName") String appName
    );
}
