/*
 * Retrofit interface whose six methods each map to an HTTP GET on a path relative to the Retrofit
 * base URL. Arguments are sent as query parameters, and each method returns an unexecuted
 * Call<String> that the caller runs with execute or enqueue.
 */
package app.agreement;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 配对 API 接口
 */
public interface PairingApi {
    
    /**
     * The four OldPhoneAsWebcam calls identify devices by cameraUuid and monitorUuid. pairingCode
     * is sent by both initiatePairing and performPairing.
     */
    @GET("OldPhoneAsWebcam/initiatePairing")
    Call<String> initiatePairing(
        @Query("pairingCode") String pairingCode,
        @Query("cameraUuid") String cameraUuid
    );
    
    @GET("OldPhoneAsWebcam/performPairing")
    Call<String> performPairing(
        @Query("pairingCode") String pairingCode,
        @Query("monitorUuid") String monitorUuid
    );
    
    @GET("OldPhoneAsWebcam/checkPairingStatus")
    Call<String> checkPairingStatus(
        @Query("cameraUuid") String cameraUuid
    );
    
    @GET("OldPhoneAsWebcam/performUnpairing")
    Call<String> performUnpairing(
        @Query("cameraUuid") String cameraUuid,
        @Query("monitorUuid") String monitorUuid
    );
    
    /**
     * Retrofit omits a query parameter whose argument is null, so a null appName sends no appName
     * at all.
     */
    @GET("GetNewestAPKVersionNumber")
    Call<String> getNewestApkVersion(
        @Query("appName") String appName
    );
    
    @GET("isShowAds")
    Call<String> isShowAds(
        @Query("appName") String appName
    );
}
