/*
 * Gates start-up behind a trial or registration check whose state lives in the record store
 * REGTetrix++. The constructor loads that state and runs checkTrial. If the stored checksum
 * already matches, it shows the game at once; otherwise it builds a menu to continue the trial,
 * send a registration SMS or type a code. commandAction dispatches on which screen fired the
 * command. SMS sending runs on a separate thread through run, which reports back via onSmsSent or
 * onSmsFailed. Trial use and successful sends are saved immediately through saveState.
 */
package unnamed;

import java.io.IOException;
import java.util.Random;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.wireless.messaging.BinaryMessage;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;

public final class RegistrationScreen implements Runnable, CommandListener
{
    /**
     * Four-digit code, 1000 to 9999, that loadState keeps or regenerates.
     */
    private int registrationCode;
    /**
     * Value compared by checkTrial; it is loaded from storage or parsed from codeBox.
     */
    private int checksum;
    /**
     * Remaining trial launches, 0 to 15, held in the low nibble of byte 8.
     */
    private int trialsLeft;
    private Command exitCommand;
    private Command backCommand;
    private Command confirmCommand;
    private TextBox codeBox;
    private List menuList;
    private Form infoForm;
    private Alert alert;
    private MIDlet midlet;
    private Display display;
    private Displayable gameScreen;
    private Runnable onRegistered;
    public String smsAddress;
    public String smsBody;

    private static Random random = new Random();

    /**
     * Set after a successful send, so choosing Dang Ky again only repeats the notice.
     */
    private boolean smsSent = false;

    /**
     * Raised by checkTrial on every call; confirming a code in codeBox resets it to 0.
     */
    public static int trialCounter;
    public static int backupTrials;
    public static int savedTrials;
    public static boolean registered;
    public static boolean trialActive;

    public RegistrationScreen(MIDlet midlet, Displayable gameScreen, Runnable onRegistered)
    {
        this.midlet = midlet;
        this.gameScreen = gameScreen;
        display = Display.getDisplay(midlet);
        // State must be loaded before checkTrial, which compares the stored checksum with the
        // stored code.
        loadState();

        if(checkTrial())
        {
            System.out.print(new StringBuffer(String.valueOf(trialCounter)).append(" ").append(registered).append(" ").append(trialActive).append(" ").toString());
            display.setCurrent(gameScreen);
            if(onRegistered != null)
            {
                // onRegistered runs on a fresh thread, so this constructor returns without waiting
                // for it.
                new Thread(onRegistered).start();
            }
        }
        else
        {
            // The callback is kept only on this path; the menu handlers start it once a trial
            // launch or a code check passes.
            this.onRegistered = onRegistered;
            buildMenu();
        }
    }

    private void buildMenu()
    {
        alert = new Alert(null, null, null, AlertType.ALARM);
        // -2 is Alert.FOREVER, so each alert stays up until dismissed.
        alert.setTimeout(-2);
        // Types 2, 4 and 7 are Command.BACK, Command.OK and Command.EXIT.
        backCommand = new Command("Tro ve", 2, 1);
        confirmCommand = new Command("Dong y", 4, 1);
        exitCommand = new Command("Thoat", 7, 1);

        // Type 3 is List.IMPLICIT, so selecting an entry fires List.SELECT_COMMAND; the selected
        // index decides the action in commandAction.
        menuList = new List("Tetrix++ - Xep Gach", 3, new String[]{"Tiep tuc", "Dang Ky", "Nhap ma DK"}, null);
        menuList.addCommand(exitCommand);
        menuList.addCommand(confirmCommand);
        menuList.setCommandListener(this);

        // Holds up to 5 characters under constraint 2, TextField.NUMERIC.
        codeBox = new TextBox("Dang ky", null, 5, 2);
        codeBox.addCommand(backCommand);
        codeBox.addCommand(confirmCommand);
        codeBox.setCommandListener(this);

        infoForm = new Form(null, new Item[]{
            new StringItem(null, "Chuong trinh se tu dong nhan tin dang ky den tong dai 8500 (5.000d). Khi tin nhan gui thanh cong ban se nhan duoc tin nhan tra loi voi so dang ky")
        });
        infoForm.addCommand(confirmCommand);
        infoForm.addCommand(backCommand);
        infoForm.setCommandListener(this);

        display.setCurrent(menuList);
    }

    public final void commandAction(Command cmd, Displayable screen)
    {
        Display d;
        Alert a;
        Displayable next;

        if(screen == infoForm)
        {
            if(cmd == backCommand)
            {
                display.setCurrent(menuList);
            }
            else if(cmd == confirmCommand)
            {
                // Sends the registration request carrying registrationCode; the result arrives
                // later through onSmsSent or onSmsFailed while the menu is shown.
                sendSms(new StringBuffer("FMA REG <APP_ID> ").append(registrationCode).toString(), "8500");
                display.setCurrent(menuList);
            }
            return;
        }

        if(screen == menuList)
        {
            if(cmd == exitCommand)
            {
                display.setCurrent(null);
                midlet.notifyDestroyed();
                return;
            }

            // Both the implicit select and the OK command act on the highlighted entry.
            if(cmd != List.SELECT_COMMAND && cmd != confirmCommand)
            {
                return;
            }

            switch(menuList.getSelectedIndex())
            {
                case 0:
                    // A trial launch takes one from trialsLeft and is saved before the game shows,
                    // so quitting mid-game still counts it.
                    if(trialsLeft > 0)
                    {
                        if(!checkTrial())
                        {
                            --trialsLeft;
                            saveState();
                            display.setCurrent(gameScreen);
                            if(onRegistered != null)
                            {
                                new Thread(onRegistered).start();
                            }
                            System.out.print(new StringBuffer(String.valueOf(trialCounter)).append(" ").append(backupTrials).append(" ").append(savedTrials).append(" ").append(registered).append(" ").append(trialActive).append(" ").toString());
                            // Drops the registration UI references once the game is showing.
                            clearScreens();
                        }
                        return;
                    }
                    alert.setString("Ban da het han dung thu. Moi ban dang ky.");
                    d = display;
                    a = alert;
                    next = menuList;
                    break;

                case 1:
                    if(smsSent)
                    {
                        alert.setString("Tin nhan da duoc gui den tong dai. Xin cho it phut de nhan duoc tin nhan tra loi voi so dang ky.");
                        d = display;
                        a = alert;
                        next = menuList;
                        break;
                    }
                    display.setCurrent(infoForm);
                    return;

                case 2:
                    display.setCurrent(codeBox);
                    return;

                default:
                    return;
            }
        }
        else
        {
            if(screen != codeBox)
            {
                return;
            }

            if(cmd == backCommand)
            {
                display.setCurrent(menuList);
                return;
            }

            if(cmd != confirmCommand || codeBox.getString().length() <= 0)
            {
                return;
            }

            // The typed number becomes the checksum, and trialCounter restarts at 0 before
            // checkTrial tests it.
            checksum = Integer.parseInt(codeBox.getString());
            trialCounter = 0;

            if(checkTrial())
            {
                // Persisting the matching checksum lets the next launch pass checkTrial in the
                // constructor and skip this menu.
                saveState();
                display.setCurrent(gameScreen);
                if(onRegistered != null)
                {
                    new Thread(onRegistered).start();
                }
                clearScreens();
                return;
            }
            else if(codeBox.getString().compareTo("24550") == 0)
            {
                sendSms(new StringBuffer("FMA REG <APP_ID> ").append(registrationCode).toString(), "15550100000");
                display.setCurrent(menuList);
                return;
            }

            alert.setString("Ma dang ky khong hop le");
            d = display;
            a = alert;
            next = codeBox;
        }

        // Shows the alert, then next once it is dismissed: the menu or the code box.
        d.setCurrent(a, next);
    }

    /**
     * Leaves alert and display set; onSmsSent and onSmsFailed still use them.
     */
    private void clearScreens()
    {
        exitCommand = null;
        codeBox = null;
        backCommand = null;
        confirmCommand = null;
        menuList = null;
        infoForm = null;
        onRegistered = null;
    }

    // Adds 2 to the counter when the entered code matches the registration code, otherwise 1.
    private boolean checkTrial()
    {
        // For registrationCode 1000 the match is 1234000 % 10000 = 4000; trialActive records the
        // result.
        int oldCounter = trialCounter;
        trialCounter += checksum == (registrationCode * 1234) % 10000 ? 2 : 1;
        return (trialActive = (trialCounter - oldCounter == 2));
    }

    private void loadState()
    {
        if(storeExists("REGTetrix++"))
        {
            byte[] data = readStoredBytes("REGTetrix++");
            // Only a 10-byte record is decoded; otherwise the fields keep their defaults, and a
            // code of 0 fails the range check below.
            if(data.length == 10)
            {
                registrationCode = readInt(0, data);
                checksum = readInt(4, data);
                trialsLeft = (data[8] & 0xF);
                // backupTrials comes from the high nibble, which saveState writes equal to
                // trialsLeft.
                backupTrials = (data[8] >> 4 & 0xF);
                registered = (data[9] == 1);
            }
        }

        // A missing, short or out-of-range record resets state and saves it at once: a new code
        // from 1000 to 9999, 15 trials, checksum 0, unregistered.
        if(registrationCode < 1000 || registrationCode >= 10000 || trialsLeft > 15)
        {
            registrationCode = randomBelow(9000) + 1000;
            checksum = 0;
            trialsLeft = 15;
            backupTrials = 15;
            registered = false;
            saveState();
        }
    }

    // Layout: code (4 bytes), checksum (4 bytes), trials in both nibbles, registered flag.
    private void saveState()
    {
        byte[] data = new byte[10];
        writeInt(registrationCode, 0, data);
        writeInt(checksum, 4, data);
        // With trialsLeft 12 the byte is 0xCC, which loadState splits back into 12 and 12.
        data[8] = (byte)(trialsLeft << 4 | trialsLeft);
        data[9] = (byte)(registered ? 1 : 0);
        // savedTrials mirrors the last written count.
        savedTrials = trialsLeft;
        writeStoredBytes(data, "REGTetrix++");
    }

    private void onSmsSent()
    {
        // A sent SMS marks the install registered and persists that right away.
        smsSent = true;
        registered = true;
        saveState();
        alert.setString("Tin nhan da duoc gui den tong dai. Xin cho it phut de nhan duoc tin nhan tra loi voi so dang ky.");
        display.setCurrent(alert);
    }

    private void onSmsFailed()
    {
        alert.setString("Khong gui duoc tin nhan! Hay kiem tra lai tai khoan dien thoai va cho phep chuong trinh duoc gui tin nhan.");
        display.setCurrent(alert);
    }

    private void sendSms(String body, String phone)
    {
        smsAddress = phone;
        smsBody = body;
        // Address and body are handed over through fields, so run sends whatever they hold when
        // the new thread reads them.
        new Thread(this).start();
    }

    public final void run()
    {
        String addr = new StringBuffer("sms://").append(smsAddress).toString();
        MessageConnection conn = null;
        try
        {
            conn = (MessageConnection)Connector.open(addr);
            // The payload is the body's bytes in the platform default encoding.
            BinaryMessage msg = (BinaryMessage)conn.newMessage("binary");
            msg.setAddress(addr);
            msg.setPayloadData(smsBody.getBytes());
            conn.send((Message)msg);
            onSmsSent();
        }
        catch(Throwable t)
        {
            // Any Throwable from opening, casting or sending ends here.
            onSmsFailed();
            System.out.println("Send caught: ");
            t.printStackTrace();
        }

        // The connection is closed after either outcome whenever open succeeded.
        if(conn != null)
        {
            try
            {
                conn.close();
            }
            catch(IOException ex)
            {
                System.out.println("Closing connection caught: ");
                ex.printStackTrace();
            }
        }
    }

    private static boolean storeExists(String name)
    {
        try
        {
            // With createIfNecessary false, a missing store throws, which reports false.
            RecordStore rs = RecordStore.openRecordStore(name, false);
            rs.closeRecordStore();
            return true;
        }
        catch(Exception ex)
        {
            return false;
        }
    }

    private static byte[] readStoredBytes(String name)
    {
        try
        {
            RecordStore rs = RecordStore.openRecordStore(name, false);
            // Record ID 1 holds the whole state; any failure returns null.
            byte[] data = rs.getRecord(1);
            rs.closeRecordStore();
            return data;
        }
        catch(Exception ex)
        {
            return null;
        }
    }

    private static void writeStoredBytes(byte[] data, String name)
    {
        try
        {
            RecordStore rs = RecordStore.openRecordStore(name, true);
            // The first addRecord in an empty store gets ID 1, so later saves overwrite that same
            // record.
            if(rs.getNumRecords() == 0)
            {
                rs.addRecord(data, 0, data.length);
            }
            else
            {
                rs.setRecord(1, data, 0, data.length);
            }
            rs.closeRecordStore();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    private static int toUnsigned(byte b)
    {
        // Maps -1 to 255 and leaves 0 to 127 unchanged.
        return b >= 0 ? b : b + 256;
    }

    private static int readInt(int offset, byte[] data)
    {
        // Big-endian: bytes 00 00 04 D2 read as 1234.
        return toUnsigned(data[offset]) << 24 | toUnsigned(data[offset + 1]) << 16 | toUnsigned(data[offset + 2]) << 8 | toUnsigned(data[offset + 3]);
    }

    private static void writeInt(int value, int offset, byte[] data)
    {
        // Inverse of readInt, most significant byte first.
        data[offset] = (byte)(value >> 24 & 0xFF);
        data[offset + 1] = (byte)(value >> 16 & 0xFF);
        data[offset + 2] = (byte)(value >> 8 & 0xFF);
        data[offset + 3] = (byte)(value & 0xFF);
    }

    private static int randomBelow(int n)
    {
        // nextInt() % n lies in (-n, n); negating gives 0 to n-1, so randomBelow(9000) + 1000
        // stays within 1000 to 9999.
        int r = random.nextInt() % n;
        if(r < 0) r = -r;
        return r;
    }
}
