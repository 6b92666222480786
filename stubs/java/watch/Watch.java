// Stand-in for the watch, a device: what the app links to over Bluetooth LE, through the
// blessed-android stand-in. Its name and address are the settings (system properties)
// "watch.name" and "watch.address". It answers the reads of device information and battery,
// reassembles the app's 20-byte chunks, acks every 0xDF frame, keeps what the app sets (settings,
// alarms, reminders, notification switches, units, language) and gives it back when asked, shows
// the phone's notifications that the app pushes, and sends its frames one at a time, each once the
// app has acked the one before. Frames are built and read with the app's own protocol classes.
// It answers the OTA info request with its firmware version and name, and after the OTA start
// request takes a firmware file over the OTA characteristics: the file's first line ends with its
// version, which the watch then runs.
package watch;

import com.belrorio.HiwearPlus.BleConstants;
import com.belrorio.HiwearPlus.ble.CommandID;
import com.belrorio.HiwearPlus.ble.HealthUtils;
import com.belrorio.HiwearPlus.ble.IssuedUtil;
import com.belrorio.HiwearPlus.ble.SettingIssuedUtils;
import com.belrorio.HiwearPlus.ble.SportIssuedUtil;
import com.belrorio.HiwearPlus.ble.bean.DrinkWaterBean;
import com.belrorio.HiwearPlus.ble.bean.NotifyBean;
import com.belrorio.HiwearPlus.ble.bean.PowerLowerBean;
import com.belrorio.HiwearPlus.ble.bean.SedentaryRemindBean;
import com.belrorio.HiwearPlus.ble.utils.AckPackageConfigUtils;
import com.belrorio.HiwearPlus.ble.utils.AlarmClockUtils;
import com.belrorio.HiwearPlus.ble.utils.UserInfoAndRemindUtils;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Watch {
    /** The link of a connected phone, over which the watch notifies. */
    public interface Link {
        void notify(UUID characteristic, byte[] value);
    }

    private static final UUID UART = uuid("6E400001-B5A3-F393-E0A9-E50E24DCCA9F");
    private static final UUID UART_RX = uuid("6E400002-B5A3-F393-E0A9-E50E24DCCA9F");
    private static final UUID UART_TX = uuid("6E400003-B5A3-F393-E0A9-E50E24DCCA9F");
    private static final UUID DEVICE_INFO = uuid("0000180A-0000-1000-8000-00805F9B34FB");
    private static final UUID BATTERY_SERVICE = uuid("0000180F-0000-1000-8000-00805F9B34FB");
    private static final UUID OTA_WRITE = uuid(BleConstants.OTAWriteUuid);
    private static final UUID OTA_NOTIFY = uuid(BleConstants.OTANotifyUuid);
    private static final UUID BATTERY = uuid("00002A19-0000-1000-8000-00805F9B34FB");
    private static final UUID FIRMWARE_REVISION = uuid("00002A26-0000-1000-8000-00805F9B34FB");
    /** The product of the OTA info: the first bytes of the app's OTA unique code. */
    private static final byte[] PRODUCT = {0x48, 0x57, 0x00, 0x01};
    private static final Map<UUID, byte[]> READS = new HashMap<>();
    private static final Map<UUID, List<UUID>> SERVICES = new HashMap<>();
    /** The features (frame 0x19, as NotifyWriteUtils.readFeatures reads them). */
    private static final byte[] FEATURES = {(byte) 0xAA, 0x5F, (byte) 0xE3, 0x41, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, 0, 0, 0, 0, 0,
            0, (byte) 0xF0, 0x29, 0x06, 0x40, 0, 0x0F, (byte) 0x80, 0, 0, 0, 0, 0, 0x03, (byte) 0xC8, (byte) 0xB4};
    /** The wallpaper size, then the faces: the current one, then the installed ones, the custom one last. */
    private static final byte[] FACES = concat(new byte[]{0, 1, (byte) 0xC2, 0}, "101,101,102,103,900".getBytes(StandardCharsets.US_ASCII));
    private static final byte[] CUSTOM_FACE = "900".getBytes(StandardCharsets.US_ASCII);

    static {
        READS.put(uuid("00002A27-0000-1000-8000-00805F9B34FB"), "V3.1".getBytes(StandardCharsets.US_ASCII));
        READS.put(FIRMWARE_REVISION, "1.0.3".getBytes(StandardCharsets.US_ASCII));
        READS.put(uuid("00002A25-0000-1000-8000-00805F9B34FB"), "100000020001".getBytes(StandardCharsets.US_ASCII));
        READS.put(uuid("00002A28-0000-1000-8000-00805F9B34FB"), FEATURES);
        SERVICES.put(UART, Arrays.asList(UART_RX, UART_TX));
        SERVICES.put(DEVICE_INFO, new ArrayList<>(READS.keySet()));
        SERVICES.put(BATTERY_SERVICE, Arrays.asList(BATTERY));
        SERVICES.put(uuid(BleConstants.OTAServerUuid), Arrays.asList(OTA_WRITE, OTA_NOTIFY));
    }

    private static Watch instance;

    private final String name = System.getProperty("watch.name", "Hiwear Watch");
    private final String address = System.getProperty("watch.address", "C0:FF:EE:00:00:01").toUpperCase();
    private Link link;
    private byte[] receiving;
    private int receivedLength;
    private final Deque<byte[]> outbox = new ArrayDeque<>();
    private final List<byte[]> fromApp = new ArrayList<>();
    private final List<String> shown = new ArrayList<>();
    private final Map<Byte, byte[]> settings = new HashMap<>();
    private boolean configured;
    private byte[] alarms;
    private int battery = 85;
    private int otaSize;
    private int otaReceived;
    /** The firmware being received since the OTA start request, or null. */
    private ByteArrayOutputStream firmware;
    /** The OTA state to report on the app's next frame once a firmware file has ended (3 run, 2 failed), or 0. */
    private byte firmwareResult;

    public static synchronized Watch get() {
        if (instance == null) {
            instance = new Watch();
        }
        return instance;
    }

    private Watch() {
        factoryReset();
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public int getBattery() {
        return battery;
    }

    /** The frames and acks that the app has sent, in order. */
    public synchronized List<byte[]> fromApp() {
        return new ArrayList<>(fromApp);
    }

    /** The phone's notifications shown, each as "app title: text" (see SettingIssuedUtils.pushMessage). */
    public synchronized List<String> shownMessages() {
        return new ArrayList<>(shown);
    }

    public synchronized boolean isConnected() {
        return link != null;
    }

    /** Takes a phone's link; false while another phone is linked. */
    public synchronized boolean connect(Link link) {
        if (this.link != null) {
            return false;
        }
        this.link = link;
        receiving = null;
        outbox.clear();
        return true;
    }

    public synchronized void disconnect() {
        link = null;
    }

    public boolean has(UUID service, UUID characteristic) {
        return SERVICES.containsKey(service) && SERVICES.get(service).contains(characteristic);
    }

    public synchronized byte[] read(UUID characteristic) {
        return characteristic.equals(BATTERY) ? new byte[]{(byte) battery} : READS.get(characteristic);
    }

    public synchronized void setNotify(UUID characteristic, boolean enable) {
        if (characteristic.equals(UART_TX)) {
            // the app (back) on the UART, as after a transfer: the frames it left unacked are dropped
            outbox.clear();
        }
    }

    public int acceptMtu(int requested) {
        return Math.min(requested, 247);
    }

    public synchronized boolean write(UUID characteristic, byte[] value) {
        if (characteristic.equals(UART_RX)) {
            receive(value);
        } else if (characteristic.equals(OTA_WRITE)) {
            ota(value);
            if (firmware != null) {
                firmware(value);
            }
        }
        return true;
    }

    private void receive(byte[] chunk) {
        if (receiving == null) {
            if (chunk[0] == (byte) 0xFD) {
                onAck(chunk);
                return;
            }
            if (chunk[0] != (byte) 0xDF) {
                return;
            }
            receiving = new byte[(((chunk[1] & 0xFF) << 8) | (chunk[2] & 0xFF)) + 4];
            receivedLength = 0;
        }
        System.arraycopy(chunk, 0, receiving, receivedLength, Math.min(chunk.length, receiving.length - receivedLength));
        receivedLength += chunk.length;
        if (receivedLength >= receiving.length) {
            byte[] frame = receiving;
            receiving = null;
            fromApp.add(frame);
            if (frame[3] == sum(frame)) {
                onFrame(frame);
            } else {
                link.notify(UART_TX, AckPackageConfigUtils.configAck(frame[4], frame[6], 0x03, 0x00));
            }
        }
    }

    /** The app's ack of the frame in flight: the next one goes, or the same again after a checksum error. */
    private void onAck(byte[] ack) {
        fromApp.add(ack);
        byte[] head = outbox.peek();
        if (head == null || head[4] != ack[4] || head[6] != ack[5]) {
            return;
        }
        if (ack[7] != 0x03) {
            outbox.poll();
        }
        if (!outbox.isEmpty()) {
            transmit(outbox.peek());
        }
    }

    private void onFrame(byte[] frame) {
        byte cmd = frame[4];
        byte key = frame[6];
        byte[] data = Arrays.copyOfRange(frame, 9, frame.length);
        byte reply = (byte) (key + 1);
        if (firmwareResult != 0) {
            // back on the UART after a firmware file: the result, then the info with the version it runs
            send(CommandID.COMMAND_ID_OTA_NEW, (byte) 0x02, new byte[]{firmwareResult});
            send(CommandID.COMMAND_ID_OTA_NEW, (byte) 0x01, otaInfo());
            firmwareResult = 0;
        }
        if (cmd == CommandID.COMMAND_ID_SETTING_ORDER) {
            settings.put(key, data);
            configured = true;
        } else if (cmd == CommandID.COMMAND_ID_BANGLE_DEVICE) {
            ack(cmd, key);
            send(CommandID.COMMAND_ID_DEVICE_SETTING, (byte) 0x01, settingsData());
            return;
        } else if (cmd == CommandID.COMMAND_ID_UNBANDLE_DEVICE) {
            configured = false;
        } else if (cmd == CommandID.COMMAND_ID_RESTORE_FACTORY) {
            factoryReset();
        } else if (cmd == CommandID.COMMAND_ID_SPORT_INFO && key == SportIssuedUtil.KEY_TODAY_HISTORY) {
            ack(cmd, key);
            sendTodaysRecords();
            return;
        } else if (cmd == CommandID.COMMAND_ID_SPORT_INFO && key == SettingIssuedUtils.KEY_PUSH_MESSAGE) {
            int titleLength = data[1] & 0xFF;
            shown.add(data[0] + " " + new String(data, 2, titleLength, StandardCharsets.UTF_8) + ": "
                    + new String(data, 2 + titleLength, data.length - 2 - titleLength, StandardCharsets.UTF_8));
        } else if (cmd == CommandID.COMMAND_ID_ALARM_CLOCK && data.length > 0) {
            alarms = data;
        } else if (cmd == CommandID.COMMAND_ID_ALARM_CLOCK) {
            send(cmd, reply, alarms);
        } else if (cmd == CommandID.COMMAND_ID_DEVICE_SETTING) {
            send(cmd, reply, settingsData());
        } else if (cmd == CommandID.COMMAND_ID_DRINK_REMINDER) {
            send(cmd, reply, settings.get(SettingIssuedUtils.KEY_DRINK_WATER));
        } else if (cmd == CommandID.COMMAND_ID_NEW_MESSAGE_REMIND) {
            send(cmd, reply, settings.get(SettingIssuedUtils.KEY_NEW_NOTIFY));
        } else if (cmd == CommandID.COMMAND_ID_SEDENTARY_REMIND) {
            send(cmd, reply, settings.get(SettingIssuedUtils.KEY_SEDENTARY_REMIND));
        } else if (cmd == CommandID.COMMAND_ID_GET_FEATURE) {
            send(cmd, reply, FEATURES);
        } else if (cmd == CommandID.COMMAND_ID_WATCH_FACE && key == 0x01) {
            send(cmd, reply, FACES);
        } else if (cmd == CommandID.COMMAND_ID_WATCH_FACE && key == 0x04) {
            send(cmd, reply, CUSTOM_FACE);
        } else if (cmd == CommandID.COMMAND_ID_WATCH_FACE && key == SettingIssuedUtils.KEY_CUSTOM_WATCH_FACE) {
            // A picked wallpaper (state 1) is asked for once the face is acked.
            ack(cmd, key);
            if (data[8] == 1) {
                send(cmd, reply, new byte[]{0x01});
            }
            return;
        } else if (cmd == CommandID.COMMAND_ID_OTA_NEW && key == 0x01) {
            // (the state frame has key 2, so the info is answered under key 1)
            send(cmd, key, otaInfo());
        } else if (cmd == CommandID.COMMAND_ID_OTA_NEW && key == 0x02) {
            // the start: ready (state 1) for the firmware file
            firmware = new ByteArrayOutputStream();
            send(cmd, key, new byte[]{0x01});
        } else if (cmd == CommandID.COMMAND_ID_GET_FUNTION && key == 0x03) {
            // Social codes: Line (byte 2), then WeChat, QQ, Facebook, Twitter, other, WhatsApp, Skype, Instagram.
            send(cmd, reply, new byte[]{0, 0, 0x01, (byte) 0xFF});
        } else if (cmd == CommandID.COMMAND_ID_GET_FUNTION && key == 0x05) {
            // Payment codes: Alipay, PayPal, WeChat, QQ, other.
            send(cmd, reply, new byte[]{0, 0, 0, 0x1F});
        } else if (cmd == CommandID.COMMAND_ID_GET_FUNTION && key == 0x07) {
            send(cmd, reply, settings.get(SettingIssuedUtils.KEY_POWER_SAVE));
        }
        ack(cmd, key);
    }

    /** The day's records, a frame a kind, as HealthUtils reads them. */
    private void sendTodaysRecords() {
        Calendar now = Calendar.getInstance();
        byte[] day = {(byte) (now.get(Calendar.YEAR) - 2000), (byte) (now.get(Calendar.MONTH) + 1), (byte) now.get(Calendar.DAY_OF_MONTH)};
        byte cmd = CommandID.COMMAND_ID_SPORT_INFO;
        send(cmd, HealthUtils.KEY_STEP, new Record(day).b(8, 0).n(2, 120).n(2, 90).n(2, 5000).b(8, 1).n(2, 200).n(2, 150).n(2, 8000)
                .b(12, 30).n(2, 1500).n(2, 1100).n(2, 60000).bytes());
        send(cmd, HealthUtils.KEY_HEART_RATE, new Record(day).b(8, 0, 0, 72, 12, 30, 0, 95, 20, 15, 30, 68).bytes());
        send(cmd, HealthUtils.KEY_SLEEP, new Record(day).b(2).n(2, 120).b(1).n(2, 90).b(3).n(2, 10).b(2).n(2, 200).bytes());
        send(cmd, HealthUtils.KEY_BLOOD_PRESSURE, new Record(day).b(118, 76, 122, 80).bytes());
        send(cmd, HealthUtils.KEY_BLOOD_OXYGEN, new Record(day).b(97, 98).bytes());
        send(cmd, HealthUtils.KEY_TEMPERATURE, new Record(day).n(2, 366).n(2, 368).bytes());
        send(cmd, HealthUtils.KEY_SPORT_MODE, new Record(day).b(0x20).n(2, 3000).n(2, 2500).n(3, 7 * 3600).n(3, 7 * 3600 + 1800).bytes());
    }

    /** The data of a record frame: the day, then bytes and numbers (big-endian). */
    private static final class Record {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();

        Record(byte[] day) {
            out.write(day, 0, day.length);
        }

        Record b(int... values) {
            for (int value : values) {
                out.write(value);
            }
            return this;
        }

        Record n(int length, int value) {
            for (int i = length - 1; i >= 0; i--) {
                out.write(value >> (8 * i));
            }
            return this;
        }

        byte[] bytes() {
            return out.toByteArray();
        }
    }

    /** The settings frame's data, as UserInfoAndRemindUtils reads it. */
    private byte[] settingsData() {
        byte[] data = {(byte) (configured ? 1 : 0)};
        for (byte key : UserInfoAndRemindUtils.SETTING_KEYS) {
            data = concat(data, settings.get(key));
        }
        return data;
    }

    /** Forgets what the app set: each setting is the factory one again, written as the app writes it. */
    private void factoryReset() {
        settings.clear();
        byte[][] defaults = {SettingIssuedUtils.settingDeviceBasis(true), SettingIssuedUtils.setWearingWay(false),
                SettingIssuedUtils.settingHourUnit(true), SettingIssuedUtils.setLanguage(0), SettingIssuedUtils.settingUnit(true),
                SettingIssuedUtils.settingTemperatureUnit(0), SettingIssuedUtils.settingDeviceBasisHandBriht(new PowerLowerBean(0, 8, 0, 22, 0)),
                SettingIssuedUtils.settingSleepNonitring(new PowerLowerBean(1, 22, 0, 8, 0)),
                SettingIssuedUtils.settingDisturbMode(new PowerLowerBean(0, 22, 0, 8, 0)), SettingIssuedUtils.sendAllDayLightup(0),
                SettingIssuedUtils.sendAllDayDND(0), SettingIssuedUtils.settingNotify(new NotifyBean()),
                SettingIssuedUtils.settingNewNotify(offeredApps()), SettingIssuedUtils.settingPowerSave(0),
                SettingIssuedUtils.settingDrinkWater(new DrinkWaterBean(0, 0, 60, 8, 22, 127)),
                SettingIssuedUtils.settingSedentaryRemind(new SedentaryRemindBean(0, 0, 15, 45, 8, 22, 127))};
        for (byte[] frame : defaults) {
            byte[] sealed = seal(frame);
            settings.put(sealed[6], Arrays.copyOfRange(sealed, 9, sealed.length));
        }
        configured = false;
        alarms = new byte[AlarmClockUtils.COUNT * 4];
    }

    /** The watch offers every app for notifications, all off. */
    private static NotifyBean offeredApps() {
        NotifyBean bean = new NotifyBean();
        bean.setShowTelNotify(1);
        bean.setShowSmsNotify(1);
        bean.setShowWechatNotify(1);
        bean.setShowQqNotify(1);
        bean.setShowFacebookNotify(1);
        bean.setShowTwitterNotify(1);
        bean.setShowWhatsappNotify(1);
        bean.setShowInstagramNotify(1);
        bean.setShowOtherNotify(1);
        return bean;
    }

    /** A file sent over the OTA characteristics (see OTANotifyWriteUtils): the result is told at its end. */
    private void ota(byte[] packet) {
        if (packet[0] == 0x01) {
            otaSize = ((packet[4] & 0xFF) << 24) | ((packet[5] & 0xFF) << 16) | ((packet[6] & 0xFF) << 8) | (packet[7] & 0xFF);
            otaReceived = 0;
        } else if (packet[0] == 0x02) {
            otaReceived += packet.length - 3;
        } else if (packet[0] == 0x03) {
            link.notify(OTA_NOTIFY, new byte[]{0x03, (byte) (otaReceived == otaSize ? 1 : 0)});
        }
    }

    /** The OTA info, as NotifyWriteUtils reads it: the product, then the version and the name, each after its length. */
    private byte[] otaInfo() {
        byte[] version = READS.get(FIRMWARE_REVISION);
        byte[] name = this.name.getBytes(StandardCharsets.UTF_8);
        return concat(concat(PRODUCT, concat(new byte[]{(byte) version.length}, version)), concat(new byte[]{(byte) name.length}, name));
    }

    /** A firmware file's packets, beside ota(): at its end the watch runs the file's version if all of it came. */
    private void firmware(byte[] packet) {
        if (packet[0] == 0x02) {
            firmware.write(packet, 3, packet.length - 3);
        } else if (packet[0] == 0x03) {
            String head = new String(firmware.toByteArray(), StandardCharsets.US_ASCII).split("\n", 2)[0];
            boolean whole = firmware.size() == otaSize;
            if (whole) {
                READS.put(FIRMWARE_REVISION, head.substring(head.lastIndexOf(' ') + 1).getBytes(StandardCharsets.US_ASCII));
            }
            firmwareResult = (byte) (whole ? 3 : 2);
            firmware = null;
        }
    }

    private void ack(byte cmd, byte key) {
        link.notify(UART_TX, AckPackageConfigUtils.configAck(cmd, key, 0x00, 0x01));
    }

    /** Queues a frame; it goes out when the frames before it are acked. */
    private void send(byte cmd, byte key, byte[] data) {
        outbox.add(seal(IssuedUtil.getSendByte(cmd, key, data)));
        if (outbox.size() == 1) {
            transmit(outbox.peek());
        }
    }

    private void transmit(byte[] frame) {
        for (int i = 0; i < frame.length; i += 20) {
            link.notify(UART_TX, Arrays.copyOfRange(frame, i, Math.min(frame.length, i + 20)));
        }
    }

    /** Puts the checksum in at index 3: the low byte of the sum of every other byte. */
    private static byte[] seal(byte[] frame) {
        byte[] sealed = new byte[frame.length + 1];
        System.arraycopy(frame, 0, sealed, 0, 3);
        System.arraycopy(frame, 3, sealed, 4, frame.length - 3);
        sealed[3] = sum(sealed);
        return sealed;
    }

    private static byte sum(byte[] frame) {
        int sum = 0;
        for (int i = 0; i < frame.length; i++) {
            if (i != 3) {
                sum += frame[i];
            }
        }
        return (byte) sum;
    }

    private static byte[] concat(byte[] a, byte[] b) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(a, 0, a.length);
        out.write(b, 0, b.length);
        return out.toByteArray();
    }

    private static UUID uuid(String text) {
        return UUID.fromString(text);
    }
}
