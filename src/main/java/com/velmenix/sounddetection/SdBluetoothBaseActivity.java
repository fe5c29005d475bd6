package com.velmenix.sounddetection;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evlavan.utils.LogUtils;
import com.velmenix.sounddetection.service.bluetooth.Constants;
import com.velmenix.sounddetection.service.val.ConnectionStateEnum;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Base of the screens that listen to the gauge reader, an HC-05/HC-06 Bluetooth serial module. It
 * takes the paired device whose name is one of getTargetBluetoothName() (no discovery), connects
 * over RFCOMM with the serial port profile on a background thread, and hands each text line to the
 * main thread through the handler. A failed or lost link is tried again every few seconds until
 * stopBluetooth() is called or the screen is destroyed.
 * <p>
 * The reader sends one event per line, ended by "\n" or "\r\n":
 * <pre>
 * T                                  the bucket tipped                -> onTictocRead()
 * E,humidity,temperature,dewPoint,pressure
 *                                    a reading of relative humidity (%), air temperature and
 *                                    dew point (°C) and air pressure (hPa) as plain decimals,
 *                                    e.g. "E,65.2,24.8,17.9,1013.3"   -> onEnvironmentRead(...)
 * </pre>
 * Every line, these two and any other, first goes to onLocalBluetoothRead. Nothing is written to
 * the reader.
 * <p>
 * The link state runs isNull (stopped) -> isScanning (looking among the paired devices) ->
 * isConnecting -> isConnected. isDisconnecting is shown while the link closes, and isToScan while
 * it waits to look again; onLocalBluetoothStatusUpdate() is called on each change.
 */
public abstract class SdBluetoothBaseActivity extends SdBaseActivity {
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final int REQUEST_BLUETOOTH_PERMISSION = 0x03;
    private static final long RETRY_DELAY = 3000;

    private ConnectionStateEnum connectionStateEnum = ConnectionStateEnum.isNull;
    private LinkThread linkThread;
    // Counts starts and stops, so messages from a link that was stopped are dropped.
    private int session = 0;
    private boolean permissionAsked = false;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.arg2 != session) {
                return;
            }
            switch (msg.what) {
                case Constants.MESSAGE_STATE_CHANGE:
                    setConnectionState(ConnectionStateEnum.values()[msg.arg1]);
                    break;
                case Constants.MESSAGE_READ:
                    readLine((String) msg.obj);
                    break;
            }
        }
    };

    /**
     * Names of the paired device to connect to.
     */
    protected abstract String[] getTargetBluetoothName();

    protected abstract void onLocalBluetoothStatusUpdate();

    protected abstract void onLocalBluetoothRead(String msg);

    /**
     * Hook for lines written to the reader; this screen family writes none.
     */
    protected abstract void onLocalBluetoothWrite(String msg);

    protected abstract void onTictocRead();

    protected abstract void onEnvironmentRead(String humidity, String temperature, String dewPointTemperature, String airPressure);

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the link on the first resume and again after stopBluetooth(), e.g. when coming
        // back from the process screen. A missing permission is asked for once per screen.
        if (hasBluetoothPermission()) {
            startBluetooth();
        } else if (!permissionAsked) {
            permissionAsked = true;
            requestBluetoothPermission(false);
        }
    }

    @Override
    protected void onDestroy() {
        stopBluetooth();
        super.onDestroy();
    }

    public ConnectionStateEnum getConnectionStateEnum() {
        return connectionStateEnum;
    }

    public boolean hasBluetoothPermission() {
        return checkPermission(getBluetoothPermissions());
    }

    /**
     * Asks for the Bluetooth permission and starts the link once granted. With requestEnable, a
     * switched-off adapter is then offered to be turned on, which needs that permission.
     */
    public void requestBluetoothPermission(final boolean requestEnable) {
        checkAndRequestPermission(getBluetoothPermissions(), REQUEST_BLUETOOTH_PERMISSION, new Runnable() {
            @Override
            public void run() {
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                if (requestEnable && adapter != null && !adapter.isEnabled()) {
                    startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
                }
                startBluetooth();
            }
        });
    }

    /**
     * Closes the socket and ends the reading thread; the state goes back to isNull.
     */
    public void stopBluetooth() {
        if (linkThread == null) {
            return;
        }
        session++;
        setConnectionState(ConnectionStateEnum.isDisconnecting);
        linkThread.cancel();
        linkThread = null;
        setConnectionState(ConnectionStateEnum.isNull);
    }

    private void startBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Without an adapter (no Bluetooth on the phone) the state stays isNull.
        if (linkThread != null || adapter == null) {
            return;
        }
        session++;
        linkThread = new LinkThread(adapter, session);
        linkThread.start();
    }

    private String[] getBluetoothPermissions() {
        // From Android 12 paired devices need BLUETOOTH_CONNECT at run time; before that the
        // install-time BLUETOOTH permission covers them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return new String[]{Manifest.permission.BLUETOOTH_CONNECT};
        }
        return new String[]{Manifest.permission.BLUETOOTH};
    }

    private void setConnectionState(ConnectionStateEnum state) {
        if (connectionStateEnum != state) {
            connectionStateEnum = state;
            onLocalBluetoothStatusUpdate();
        }
    }

    private void readLine(String line) {
        onLocalBluetoothRead(line);
        String[] fields = line.trim().split(",");
        if (fields.length == 1 && "T".equals(fields[0])) {
            onTictocRead();
        } else if (fields.length == 5 && "E".equals(fields[0])) {
            onEnvironmentRead(fields[1].trim(), fields[2].trim(), fields[3].trim(), fields[4].trim());
        }
    }

    /**
     * Finds, connects and reads the reader, round after round, until cancelled.
     */
    private class LinkThread extends Thread {
        private final BluetoothAdapter adapter;
        private final int id;
        private boolean running = true;
        private BluetoothSocket socket;

        LinkThread(BluetoothAdapter adapter, int id) {
            this.adapter = adapter;
            this.id = id;
        }

        @Override
        public void run() {
            while (isRunning()) {
                sendState(ConnectionStateEnum.isScanning);
                BluetoothDevice device = findTargetDevice();
                if (device != null) {
                    sendState(ConnectionStateEnum.isConnecting);
                    try {
                        BluetoothSocket connected = connect(device);
                        sendState(ConnectionStateEnum.isConnected);
                        BufferedReader reader = new BufferedReader(new InputStreamReader(connected.getInputStream(), StandardCharsets.UTF_8));
                        String line;
                        while ((line = reader.readLine()) != null) {
                            handler.obtainMessage(Constants.MESSAGE_READ, 0, id, line).sendToTarget();
                        }
                    } catch (IOException e) {
                        LogUtils.v("SdBluetoothBaseActivity", "[LinkThread] " + e);
                    }
                    sendState(ConnectionStateEnum.isDisconnecting);
                    closeSocket();
                }
                if (!isRunning()) {
                    return;
                }
                sendState(ConnectionStateEnum.isToScan);
                try {
                    sleep(RETRY_DELAY);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }

        private BluetoothDevice findTargetDevice() {
            List<String> names = Arrays.asList(getTargetBluetoothName());
            // The set is empty while the adapter is off, and null on an adapter error.
            Set<BluetoothDevice> devices = adapter.getBondedDevices();
            if (devices != null) {
                for (BluetoothDevice device : devices) {
                    if (names.contains(device.getName())) {
                        return device;
                    }
                }
            }
            return null;
        }

        private BluetoothSocket connect(BluetoothDevice device) throws IOException {
            BluetoothSocket newSocket = device.createRfcommSocketToServiceRecord(SPP_UUID);
            // Kept where cancel() can close it, so a blocking connect or read ends at once.
            synchronized (this) {
                if (!running) {
                    throw new IOException("cancelled");
                }
                socket = newSocket;
            }
            newSocket.connect();
            return newSocket;
        }

        private synchronized boolean isRunning() {
            return running;
        }

        private synchronized void closeSocket() {
            try {
                if (socket != null) {
                    socket.close();
                }
            } catch (IOException e) {
                LogUtils.v("SdBluetoothBaseActivity", "[closeSocket] " + e);
            }
            socket = null;
        }

        synchronized void cancel() {
            running = false;
            closeSocket();
            interrupt();
        }

        private void sendState(ConnectionStateEnum state) {
            handler.obtainMessage(Constants.MESSAGE_STATE_CHANGE, state.ordinal(), id).sendToTarget();
        }
    }
}
