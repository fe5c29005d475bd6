/*
 * Finds the device's coordinates once and hands them to Callback as latitude and longitude
 * strings. start calls fetch directly when either location permission is held; otherwise it shows
 * a one-time dialog whose confirm button requests permission, and the host activity must pass the
 * result to onRequestPermissionsResult. fetch reuses a last-known fix under two minutes old.
 * Otherwise it asks each enabled provider for one update, with a five-second timeout that falls
 * back to a fix under an hour old. Results leave only through finish, whose finished flag allows
 * at most one callback.
 */
package com.velmenix.sounddetection.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.velmenix.sounddetection.ui.dialog.EasyAlertDialog;
import com.velmenix.sounddetection.ui.dialog.EasyProgressDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 取得裝置目前位置（經緯度字串）。
 * 權限只請求一次，拒絕後不再彈出。
 */
public class NearbyLocation {

  public interface Callback {
    // 取得座標時回傳經緯度字串；拿不到則兩者皆為 null。
    void onReady(@Nullable String latitude, @Nullable String longitude);
  }

  // 單次定位逾時後，改用先前記下的快取位置。
  private static final long TIMEOUT_MS = 5000L;
  // 既有快取位置年齡低於此值時直接沿用，不重新定位。
  private static final long FRESH_NANOS = 2 * 60 * 1000_000_000L;
  // 快取位置比此值更舊時，逾時也不採用。
  private static final long STALE_LIMIT_NANOS = 60 * 60 * 1000_000_000L;
  /**
   * Tags this class's permission request; onRequestPermissionsResult ignores any other code.
   */
  private static final int REQUEST_CODE = 9729;
  private static final String PREFS_NAME = "nearby_location";
  /**
   * Written before the dialog appears, so closing or cancelling the dialog still counts as the
   * single ask.
   */
  private static final String KEY_ASKED = "nearby_location_asked";
  private static final String[] PERMISSIONS = {
      Manifest.permission.ACCESS_FINE_LOCATION,
      Manifest.permission.ACCESS_COARSE_LOCATION
  };

  private final Activity activity;
  private final Callback callback;
  /**
   * Runs on the main looper, the same thread that receives location updates, so the timeout and
   * the listener never run finish concurrently.
   */
  private final Handler handler = new Handler(Looper.getMainLooper());

  private LocationManager locationManager;
  private LocationListener locationListener;
  private Dialog progressDialog;
  /**
   * Fallback read by the timeout; if it is null, a timeout reports no coordinates.
   */
  private Location staleLocation;
  private boolean finished;

  private final Runnable timeoutRunnable = new Runnable() {
    @Override
    public void run() {
      finish(staleLocation);
    }
  };

  public NearbyLocation(Activity activity, Callback callback) {
    this.activity = activity;
    this.callback = callback;
  }

  /**
   * 移除標題結尾的「(鄰近)/（鄰近）」標記，回傳乾淨名稱。
   */
  @Nullable
  public static String stripNearbyMark(@Nullable String title) {
    if (title == null) {
      return null;
    }
    // Removes one trailing marker in half- or full-width parentheses, together with any whitespace
    // around it, so "Park （鄰近）" becomes "Park". The opening and closing bracket widths may differ.
    return title.replaceFirst("\\s*[(（]鄰近[)）]\\s*$", "");
  }

  /**
   * 開始取得位置；結果只經由 callback 回傳一次。
   */
  public void start() {
    if (hasPermission()) {
      fetch();
      return;
    }
    final SharedPreferences prefs = activity.getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
    if (prefs.getBoolean(KEY_ASKED, false)) {
      // 權限只請求一次（已詢問過），直接以無座標結束，不打擾使用者。
      finish(null);
      return;
    }
    prefs.edit().putBoolean(KEY_ASKED, true).apply();
    // Confirming requests both permissions. The outcome arrives only if the activity forwards it
    // to onRequestPermissionsResult.
    Dialog alert = EasyAlertDialog.showSlef(activity,
        "請授權以下GPS權限，我們不會將您的定位資訊移做他用",
        (dialog, which) -> ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_CODE));
    // 取消對話框視為拒絕。
    alert.setOnCancelListener(dialog -> finish(null));
  }

  /**
   * @return 此回呼是否由本類別的權限流程處理。
   */
  public boolean onRequestPermissionsResult(int requestCode, @NonNull int[] grantResults) {
    if (requestCode != REQUEST_CODE) {
      return false;
    }
    boolean granted = false;
    // One grant is enough. An empty array, as from an interrupted request, counts as denied.
    for (int result : grantResults) {
      granted |= (result == PackageManager.PERMISSION_GRANTED);
    }
    if (granted) {
      fetch();
    } else {
      finish(null);
    }
    return true;
  }

  /**
   * 停止定位與逾時計時，之後不再回呼。
   */
  public void cancel() {
    // finished is set first, so a listener or timeout that reaches finish later returns without
    // calling back.
    finished = true;
    cleanUp();
  }

  private boolean hasPermission() {
    for (String permission : PERMISSIONS) {
      if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
        return true;
      }
    }
    return false;
  }

  private void fetch() {
    locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    if (locationManager == null) {
      finish(null);
      return;
    }
    // 先檢查快取位置，避免每次都重新定位。
    final Location cached = lastKnownLocation();
    // A 90-second-old fix is returned at once. A 10-minute-old fix is kept as the timeout fallback
    // while fresh updates are requested. A 2-hour-old fix is dropped.
    if (cached != null && ageNanos(cached) < FRESH_NANOS) {
      finish(cached);
      return;
    }
    // 記下逾時時可退而採用的快取位置。
    staleLocation = (cached != null && ageNanos(cached) < STALE_LIMIT_NANOS) ? cached : null;
    final List<String> providers = new ArrayList<>();
    for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
      if (locationManager.isProviderEnabled(provider)) {
        providers.add(provider);
      }
    }
    // With no enabled provider there is nothing to wait for, so the fallback is reported at once.
    if (providers.isEmpty()) {
      finish(staleLocation);
      return;
    }
    progressDialog = EasyProgressDialog.showSelf(activity, "");
    locationListener = new LocationListener() {
      @Override
      public void onLocationChanged(@NonNull Location location) {
        finish(location);
      }

      @Override
      public void onStatusChanged(String provider, int status, Bundle extras) {
      }

      @Override
      public void onProviderEnabled(@NonNull String provider) {
      }

      @Override
      public void onProviderDisabled(@NonNull String provider) {
      }
    };
    try {
      // Both providers share one listener. The first fix wins, and finish unregisters the
      // listener, so a later fix is ignored.
      for (String provider : providers) {
        locationManager.requestSingleUpdate(provider, locationListener, Looper.getMainLooper());
      }
    } catch (Exception e) {
      e.printStackTrace();
      finish(staleLocation);
      return;
    }
    handler.postDelayed(timeoutRunnable, TIMEOUT_MS);
  }

  private static long ageNanos(@NonNull Location location) {
    // Measured on the elapsed-realtime clock, which wall-clock changes do not shift.
    return SystemClock.elapsedRealtimeNanos() - location.getElapsedRealtimeNanos();
  }

  @Nullable
  private Location lastKnownLocation() {
    // Picks the newest fix across the network, GPS and passive providers by elapsed-realtime
    // stamp. A provider that throws is skipped, so the others are still checked.
    Location best = null;
    for (String provider : new String[]{LocationManager.NETWORK_PROVIDER,
        LocationManager.GPS_PROVIDER, LocationManager.PASSIVE_PROVIDER}) {
      try {
        final Location location = locationManager.getLastKnownLocation(provider);
        if (location != null && (best == null
            || location.getElapsedRealtimeNanos() > best.getElapsedRealtimeNanos())) {
          best = location;
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return best;
  }

  private void finish(@Nullable Location location) {
    if (finished) {
      return;
    }
    finished = true;
    // Cleanup runs before the callback, so the dialog is dismissed and updates have stopped by the
    // time the callback runs.
    cleanUp();
    if (location == null) {
      callback.onReady(null, null);
    } else {
      callback.onReady(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
    }
  }

  private void cleanUp() {
    handler.removeCallbacks(timeoutRunnable);
    if (locationManager != null && locationListener != null) {
      locationManager.removeUpdates(locationListener);
      locationListener = null;
    }
    if (progressDialog != null) {
      progressDialog.dismiss();
      progressDialog = null;
    }
  }
}
