// Stand-in for the watch, a device: what the app links to over Bluetooth LE, through the
// blessed-android stand-in. Its name and address are the settings (system properties)
// "watch.name" and "watch.address". It answers the reads of device information and battery,
// reassembles the app's 20-byte chunks, acks every 0xDF frame, keeps what the app sets (settings,
// alarms, reminders, notification switches, units, language) and gives it back when asked, shows
// the phone's notifications that the app pushes, and sends its frames one at a time, each once the
// app has acked the one before. Frames are built and read with the app's own protocol classes.
// A run or a test gives it the day's records and its battery level, and presses its controls; a
// dial pushed to it or its DIY face saved becomes its current face.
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
import java.util.TreeMap;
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
            0, (byte) 0xF0, 0x29, 0x06, 0x40, 0, 0x0D, (byte) 0xA8, 0, 0, 0, 0, 0, 0x03, (byte) 0xC8, (byte) 0xB4};
    /** The wallpaper size, which the faces' report starts with. */
    private static final byte[] PAPER_SIZE = {0, 1, (byte) 0xC2, 0};
    private static final String CUSTOM_FACE = "900";
    /** The numbers of a record of each kind by their width in bytes, as HealthUtils reads them. */
    private static final Map<Byte, int[]> RECORD_WIDTHS = new HashMap<>();

    static {
        READS.put(uuid("00002A27-0000-1000-8000-00805F9B34FB"), "V3.1".getBytes(StandardCharsets.US_ASCII));
        READS.put(FIRMWARE_REVISION, "1.0.3".getBytes(StandardCharsets.US_ASCII));
        READS.put(uuid("00002A25-0000-1000-8000-00805F9B34FB"), "100000020001".getBytes(StandardCharsets.US_ASCII));
        READS.put(uuid("00002A28-0000-1000-8000-00805F9B34FB"), FEATURES);
        SERVICES.put(UART, Arrays.asList(UART_RX, UART_TX));
        SERVICES.put(DEVICE_INFO, new ArrayList<>(READS.keySet()));
        SERVICES.put(BATTERY_SERVICE, Arrays.asList(BATTERY));
        SERVICES.put(uuid(BleConstants.OTAServerUuid), Arrays.asList(OTA_WRITE, OTA_NOTIFY));
        RECORD_WIDTHS.put(HealthUtils.KEY_STEP, new int[]{1, 1, 2, 2, 2});
        RECORD_WIDTHS.put(HealthUtils.KEY_HEART_RATE, new int[]{1, 1, 1, 1});
        RECORD_WIDTHS.put(HealthUtils.KEY_SLEEP, new int[]{1, 2});
        RECORD_WIDTHS.put(HealthUtils.KEY_BLOOD_PRESSURE, new int[]{1, 1});
        RECORD_WIDTHS.put(HealthUtils.KEY_BLOOD_OXYGEN, new int[]{1});
        RECORD_WIDTHS.put(HealthUtils.KEY_TEMPERATURE, new int[]{2});
        RECORD_WIDTHS.put(HealthUtils.KEY_SPORT_MODE, new int[]{1, 2, 2, 3, 3});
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
    private final Map<String, String> codes = new HashMap<>();
    private boolean configured;
    private byte[] alarms;
    private final Map<Byte, byte[]> records = new TreeMap<>();
    /** The faces as reported: the current one, then the installed ones; a pushed dial takes the last place. */
    private final List<String> faces = new ArrayList<>();
    /** The files pushed, by the face that they are of. */
    private final Map<String, byte[]> faceFiles = new HashMap<>();
    private int battery = 85;
    private byte otaType;
    private int otaSize;
    private ByteArrayOutputStream otaFile;
    /** Whether the file on the OTA characteristics is a firmware, after the OTA start request. */
    private boolean firmware;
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

    /** Its battery level in percent, which the app reads. */
    public synchronized void setBattery(int level) {
        battery = level;
    }

    /**
     * Gives it the day's records of a kind (a HealthUtils key) in place of those it had: each
     * record's numbers in turn, in HealthUtils' order (steps: hour, minute, steps, metres,
     * calories). It sends them when the app asks for the day.
     */
    public synchronized void setRecords(byte kind, int... numbers) {
        int[] widths = RECORD_WIDTHS.get(kind);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < numbers.length; i++) {
            for (int b = widths[i % widths.length] - 1; b >= 0; b--) {
                out.write(numbers[i] >> (8 * b));
            }
        }
        records.put(kind, out.toByteArray());
    }

    /**
     * Presses one of its controls, which sends the control's frame to the linked phone: the
     * camera's (CommandID.COMMAND_ID_DEVICE_CONTROL, a DeviceContro key) or a voice key
     * (CommandID.CHATGPT_ID, 4 to start recording, 5 to finish).
     */
    public synchronized void press(byte command, byte key) {
        send(command, key, new byte[0]);
    }

    /** The file of the current face as it was pushed (a dial, or the DIY face's wallpaper); null for a built-in face. */
    public synchronized byte[] face() {
        return faceFiles.get(faces.get(0));
    }

    /** The frames and acks that the app has sent, in order. */
    public synchronized List<byte[]> fromApp() {
        return new ArrayList<>(fromApp);
    }

    /** The link of the payment (kind 0) or social (kind 1) code of a type, as SettingIssuedUtils.setQrCode sends it. */
    public synchronized String code(int kind, int type) {
        return codes.get(kind + " " + type);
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
        if (cmd == CommandID.COMMAND_ID_SETTING_ORDER && key == SettingIssuedUtils.KEY_QR_CODE) {
            codes.put(data[0] + " " + data[1], new String(data, 2, data.length - 2, StandardCharsets.UTF_8));
        } else if (cmd == CommandID.COMMAND_ID_SETTING_ORDER) {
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
            send(cmd, reply, concat(PAPER_SIZE, String.join(",", faces).getBytes(StandardCharsets.US_ASCII)));
        } else if (cmd == CommandID.COMMAND_ID_WATCH_FACE && key == 0x04) {
            send(cmd, reply, CUSTOM_FACE.getBytes(StandardCharsets.US_ASCII));
        } else if (cmd == CommandID.COMMAND_ID_WATCH_FACE && key == SettingIssuedUtils.KEY_CUSTOM_WATCH_FACE) {
            // The DIY face becomes the current one; a picked wallpaper (state 1) is asked for once the face is acked.
            faces.set(0, CUSTOM_FACE);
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
            firmware = true;
            send(cmd, key, new byte[]{0x01});
        } else if (cmd == CommandID.COMMAND_ID_GET_FUNTION && key == 0x03) {
            // Social codes: Line (byte 2), then WeChat, QQ, Facebook, Twitter, other, WhatsApp, Skype, Instagram
            // from bit 0: WeChat, Facebook, WhatsApp and Line.
            send(cmd, reply, new byte[]{0, 0, 0x01, 0x25});
        } else if (cmd == CommandID.COMMAND_ID_GET_FUNTION && key == 0x05) {
            // Payment codes: Alipay, PayPal, WeChat, QQ, other from bit 0: Alipay, PayPal and WeChat.
            send(cmd, reply, new byte[]{0, 0, 0, 0x07});
        } else if (cmd == CommandID.COMMAND_ID_GET_FUNTION && key == 0x07) {
            send(cmd, reply, settings.get(SettingIssuedUtils.KEY_POWER_SAVE));
        }
        ack(cmd, key);
    }

    /** The day's records, a frame a kind, as HealthUtils reads them. */
    private void sendTodaysRecords() {
        Calendar now = Calendar.getInstance();
        byte[] day = {(byte) (now.get(Calendar.YEAR) - 2000), (byte) (now.get(Calendar.MONTH) + 1), (byte) now.get(Calendar.DAY_OF_MONTH)};
        for (Map.Entry<Byte, byte[]> kind : records.entrySet()) {
            send(CommandID.COMMAND_ID_SPORT_INFO, kind.getKey(), concat(day, kind.getValue()));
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

    /**
     * Forgets what the app set and what it was given: each setting is the factory one again,
     * written as the app writes it, with the factory faces and no records.
     */
    public synchronized void factoryReset() {
        settings.clear();
        codes.clear();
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
        records.clear();
        faces.clear();
        faces.addAll(Arrays.asList("101", "101", "102", "103", CUSTOM_FACE));
        faceFiles.clear();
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

    /**
     * A file sent over the OTA characteristics (see OTANotifyWriteUtils): the result is told at its
     * end. A whole dial (type 5), which names itself in the 8 bytes after "DIAL", takes the last
     * place and becomes the current face; a wallpaper (type 2) is the DIY face's; after the OTA
     * start request, the watch runs a whole firmware's version (the end of its first line).
     */
    private void ota(byte[] packet) {
        if (packet[0] == 0x01) {
            otaType = packet[1];
            otaSize = ((packet[4] & 0xFF) << 24) | ((packet[5] & 0xFF) << 16) | ((packet[6] & 0xFF) << 8) | (packet[7] & 0xFF);
            otaFile = new ByteArrayOutputStream();
        } else if (packet[0] == 0x02) {
            otaFile.write(packet, 3, packet.length - 3);
        } else if (packet[0] == 0x03) {
            byte[] file = otaFile.toByteArray();
            boolean whole = file.length == otaSize;
            if (firmware) {
                String head = new String(file, StandardCharsets.US_ASCII).split("\n", 2)[0];
                if (whole) {
                    READS.put(FIRMWARE_REVISION, head.substring(head.lastIndexOf(' ') + 1).getBytes(StandardCharsets.US_ASCII));
                }
                firmwareResult = (byte) (whole ? 3 : 2);
                firmware = false;
            } else if (whole && otaType == 5) {
                String code = new String(file, 4, 8, StandardCharsets.US_ASCII).trim();
                faces.set(faces.size() - 1, code);
                faces.set(0, code);
                faceFiles.put(code, file);
            } else if (whole && otaType == 2) {
                faceFiles.put(CUSTOM_FACE, file);
            }
            link.notify(OTA_NOTIFY, new byte[]{0x03, (byte) (whole ? 1 : 0)});
        }
    }

    /** The OTA info, as NotifyWriteUtils reads it: the product, then the version and the name, each after its length. */
    private byte[] otaInfo() {
        byte[] version = READS.get(FIRMWARE_REVISION);
        byte[] name = this.name.getBytes(StandardCharsets.UTF_8);
        return concat(concat(PRODUCT, concat(new byte[]{(byte) version.length}, version)), concat(new byte[]{(byte) name.length}, name));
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
