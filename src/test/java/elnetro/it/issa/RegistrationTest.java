/*
 * Drives LoginActivity's registration and SMS confirmation screens against the CRM server, using
 * LoginTest's helpers for logging in, typing and reading dialogs. openRegister opens
 * RegisterFragment from the login link and waits for its page to show. fillForm puts valid values
 * in every field, so a test can break one field and see that fault alone reported. The code screen
 * is handled through four one-digit fields (typeCode, codeShown). An incoming SMS is simulated by
 * broadcasting a PDU built by deliverPdu. Other tests hold or await server answers so that they
 * arrive after a screen was left or while the app was in the background.
 */
package elnetro.it.issa;

import static elnetro.it.issa.LoginTest.current;
import static elnetro.it.issa.LoginTest.login;
import static elnetro.it.issa.LoginTest.nextDialog;
import static elnetro.it.issa.LoginTest.openLogin;
import static elnetro.it.issa.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import elnetro.it.issa.activities.LoginActivity;
import elnetro.it.issa.fragments.ConfirmRegistrationFragment;
import elnetro.it.issa.fragments.LoginFragment;
import elnetro.it.issa.fragments.RegisterFragment;

/** Registering in the app and confirming by SMS code, against the CRM stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest extends AppTestBase {

    @Test
    public void registerFromTheLoginLinkConfirmWithTheTypedCodeThenLogIn() {
        // The first info entry is the prompt string, followed by 7 real choices for 8 in all. The
        // dialing spinner offers 7 codes, with +39 selected at first.
        LoginActivity activity = openRegister(openLogin());
        Spinner info = activity.findViewById(R.id.spinner_info_issa);
        Spinner dialing = activity.findViewById(R.id.spinner_dialing_code);
        assertEquals(activity.getString(R.string.how_join_us), info.getItemAtPosition(0));
        assertEquals("Sito web", info.getItemAtPosition(1));
        assertEquals(8, info.getCount());
        assertEquals(7, dialing.getCount());
        assertEquals("+39", dialing.getSelectedItem());

        fillForm(activity);
        activity.findViewById(R.id.register_btn).performClick();
        waitUntil(() -> current(activity) instanceof ConfirmRegistrationFragment);
        // The new user is given id 47, which the code screen receives as an argument.
        assertEquals("47", current(activity).getArguments().getString("userid"));

        // Reads back the code the server generated for user 47, as if it had been read from the
        // SMS.
        String code = CRM.lastSmsCode("47");
        typeCode(activity, code);
        assertEquals(activity.getString(R.string.code_verified),
                nextDialog(() -> activity.findViewById(R.id.confirm_code_btn).performClick()));
        // Confirming the success dialog sends the user back to the login form.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current(activity) instanceof LoginFragment);

        login(activity, "nuovo.utente@example.com", "segreta1");
        waitUntil(activity::isFinishing);
        // After logging in, LoginActivity finishes and answers SectionHome.
        assertEquals("SectionHome", shadowOf(activity).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void formChecksStopTheRequestAndTheCrmRefusalIsShown() {
        LoginActivity activity = openRegister(openLogin());
        String invalid = activity.getString(R.string.registration_incorrect_data);
        // Each fault follows a full fillForm, so it breaks just one rule: an email with no domain
        // dot, passwords that differ, a blank password, a digit in the name, a blank surname, an
        // empty phone, the info spinner back on its prompt, or either consent box unchecked.
        Runnable[] faults = {
                () -> type(activity, R.id.editText_email, "nuovo.utente@example"),
                () -> type(activity, R.id.editText_confirm_psw, "segreta2"),
                () -> type(activity, R.id.editText_psw, " "),
                () -> type(activity, R.id.editText_name, "Nuovo2"),
                () -> type(activity, R.id.editText_surname, " "),
                () -> type(activity, R.id.editText_phone, ""),
                () -> ((Spinner) activity.findViewById(R.id.spinner_info_issa)).setSelection(0),
                () -> ((CheckBox) activity.findViewById(R.id.checkBox_privacy)).setChecked(false),
                () -> ((CheckBox) activity.findViewById(R.id.checkBox_personal)).setChecked(false),
        };
        for (Runnable fault : faults) {
            fillForm(activity);
            fault.run();
            // Each fault must show the same incorrect-data dialog.
            assertEquals(invalid, nextDialog(() -> activity.findViewById(R.id.register_btn).performClick()));
            // The register button is enabled again after each refusal, so the form can be resent.
            assertTrue(activity.findViewById(R.id.register_btn).isEnabled());
        }
        assertTrue(current(activity) instanceof RegisterFragment);
        // No code exists for user 47, so none of these attempts reached the server.
        assertNull(CRM.lastSmsCode("47"));

        // The CRM's own refusal is shown as it says, and the form can be sent again.
        fillForm(activity);
        // This email already belongs to an existing user, so the server itself refuses.
        type(activity, R.id.editText_email, "mario.rossi@example.com");
        String refusal = nextDialog(() -> activity.findViewById(R.id.register_btn).performClick());
        // The dialog shows the server's own message, which names the email; the message is printed
        // if the check fails.
        assertTrue(refusal, refusal.contains("mario.rossi@example.com"));
        assertTrue(activity.findViewById(R.id.register_btn).isEnabled());
        assertTrue(current(activity) instanceof RegisterFragment);
    }

    @Test
    public void sendAgainThenTheIncomingSmsFillsAndVerifiesTheCode() {
        // With RECEIVE_SMS granted, the app is allowed to receive the SMS broadcast sent below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECEIVE_SMS);
        LoginActivity activity = openCodeScreenOfUser44();

        activity.findViewById(R.id.textView_send_again).performClick();
        // The link stays disabled until the resend request is answered.
        assertFalse(activity.findViewById(R.id.textView_send_again).isEnabled());
        waitUntil(() -> activity.findViewById(R.id.textView_send_again).isEnabled());
        assertTrue(shows(activity.getWindow().getDecorView(), activity.getString(R.string.code_sent_successfully)));

        String code = CRM.lastSmsCode("44");
        // Built like the platform's own SMS_RECEIVED broadcast: an array of PDUs plus the 3gpp
        // format, so the receiver can decode it.
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", new Object[]{deliverPdu("393330000000", "ISSA: codice di verifica " + code)});
        sms.putExtra("format", "3gpp");
        // nextDialog runs the broadcast and returns the text of the dialog it brings up.
        String message = nextDialog(() -> {
            activity.sendBroadcast(sms);
            shadowOf(Looper.getMainLooper()).idle();
        });

        // The code from the SMS is spread over the four fields and verified without a tap.
        assertEquals(code, codeShown(activity));
        assertEquals(activity.getString(R.string.code_verified), message);
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current(activity) instanceof LoginFragment);
    }

    @Test
    public void shortOrWrongCodeIsRefused() {
        LoginActivity activity = openCodeScreenOfUser44();

        // With only three digits the fourth field stays empty, and the app refuses locally with
        // incorrect_code.
        typeCode(activity, "482");
        assertEquals(activity.getString(R.string.incorrect_code),
                nextDialog(() -> activity.findViewById(R.id.confirm_code_btn).performClick()));

        typeCode(activity, "1824"); // the seed's pending code is 4821
        String refusal = nextDialog(() -> activity.findViewById(R.id.confirm_code_btn).performClick());
        // Four digits pass the local check, and the server's refusal text is shown as it came.
        assertEquals("Il codice inserito non è corretto.", refusal);
        assertTrue(activity.findViewById(R.id.confirm_code_btn).isEnabled());
        assertTrue(current(activity) instanceof ConfirmRegistrationFragment);
    }

    @Test
    public void leavingTheFormWhileItsChoicesOrItsRegistrationAreAnsweredDoesNotCrash() {
        LoginActivity activity = openLogin();
        activity.findViewById(R.id.textView_register).performClick();
        // Runs the pending transaction so RegisterFragment is really attached before it is popped.
        activity.getSupportFragmentManager().executePendingTransactions();
        activity.getSupportFragmentManager().popBackStackImmediate();
        // The choices' answer (registrationOption.php) arrives after the form was left; no crash
        // may follow.
        awaitDelivery("registrationOption.php");

        openRegister(activity);
        fillForm(activity);
        activity.findViewById(R.id.register_btn).performClick();
        // The form is left while the registration request is still on its way.
        activity.getSupportFragmentManager().popBackStackImmediate();
        awaitDelivery("registration.php");
        // The late registration answer must not replace the login screen that is now showing.
        assertTrue(current(activity) instanceof LoginFragment);
    }

    @Test
    public void aRegistrationAnsweredWhileTheAppIsInTheBackgroundShowsTheCodeScreenOnReturn() throws IOException {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity activity = openRegister(controller.get());
        fillForm(activity);
        // The registration answer is held while the app is paused and stopped, so it arrives with
        // the activity in the background.
        hold("registration.php", false, () -> {
            activity.findViewById(R.id.register_btn).performClick();
            controller.pause().stop();
        });

        // On returning, the answer received meanwhile brings up the code screen for user 47.
        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current(activity) instanceof ConfirmRegistrationFragment);
        assertEquals("47", current(activity).getArguments().getString("userid"));
    }

    @Test
    public void leavingTheCodeScreenBeforeTheVerifyFailsDoesNotCrash() throws IOException {
        LoginActivity activity = openCodeScreenOfUser44();
        typeCode(activity, "4821");
        // The verify request is held while the code screen is popped, so its answer arrives after
        // the screen is gone.
        hold("registrationVerify.php", true, () -> {
            activity.findViewById(R.id.confirm_code_btn).performClick();
            activity.getSupportFragmentManager().popBackStackImmediate();
        });
        assertTrue(current(activity) instanceof LoginFragment);
    }

    // ---------------------------------------------------------------- helpers

    private static LoginActivity openRegister(LoginActivity activity) {
        activity.findViewById(R.id.textView_register).performClick();
        // Idling runs the fragment transaction the link started.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current(activity) instanceof RegisterFragment);
        // The page shows once its choices have loaded.
        waitUntil(() -> activity.findViewById(R.id.container_page).getVisibility() == View.VISIBLE);
        return activity;
    }

    private static LoginActivity openCodeScreenOfUser44() {
        LoginActivity activity = openLogin();
        // User 44 is still unconfirmed, so logging in leads to the code screen instead of
        // finishing.
        login(activity, "luca.verdi@example.com", "password3");
        waitUntil(() -> current(activity) instanceof ConfirmRegistrationFragment);
        // Lets the code screen finish appearing before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void fillForm(Activity activity) {
        type(activity, R.id.editText_email, "nuovo.utente@example.com");
        type(activity, R.id.editText_psw, "segreta1");
        type(activity, R.id.editText_confirm_psw, "segreta1");
        type(activity, R.id.editText_name, "Nuovo");
        type(activity, R.id.editText_surname, "Utente");
        type(activity, R.id.editText_phone, "3339998888");
        ((Spinner) activity.findViewById(R.id.spinner_info_issa)).setSelection(4);
        ((CheckBox) activity.findViewById(R.id.checkBox_privacy)).setChecked(true);
        ((CheckBox) activity.findViewById(R.id.checkBox_personal)).setChecked(true);
    }

    /**
     * Field order is digit order: the code's first character goes into field 1.
     */
    private static final int[] CODE_FIELDS = {R.id.editText_number_1, R.id.editText_number_2,
            R.id.editText_number_3, R.id.editText_number_4};

    private static void typeCode(Activity activity, String code) {
        for (int i = 0; i < CODE_FIELDS.length; i++) {
            // Fields beyond the code's length are cleared, and characters past the fourth are
            // ignored; "482" leaves field 4 empty.
            type(activity, CODE_FIELDS[i], i < code.length() ? code.substring(i, i + 1) : "");
        }
    }

    private static String codeShown(Activity activity) {
        StringBuilder code = new StringBuilder();
        for (int id : CODE_FIELDS) {
            // Concatenates the four fields in order, giving the code as the app holds it.
            code.append(((EditText) activity.findViewById(id)).getText());
        }
        return code.toString();
    }

    /** A GSM SMS-DELIVER PDU (3GPP TS 23.040): no SMSC, international sender, 7-bit text (ASCII letters, digits, space, colon). */
    private static byte[] deliverPdu(String sender, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00); // SMSC taken from the phone
        pdu.write(0x04); // SMS-DELIVER, no more messages
        // The address length counts digits, not bytes.
        pdu.write(sender.length());
        pdu.write(0x91); // international number
        // An odd digit count is padded with F, so the digits pair up into whole bytes.
        String digits = sender.length() % 2 == 0 ? sender : sender + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            // Each pair is written with its digits swapped: "39" becomes the byte 0x93.
            pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        pdu.write(0x00); // protocol id
        pdu.write(0x00); // GSM 7-bit default alphabet
        byte[] timestamp = {0x62, 0x21, 0x71, 0x01, 0x00, 0x00, 0x00}; // 2026-12-17 10:00:00
        pdu.write(timestamp, 0, timestamp.length);
        // For 7-bit text, the user data length counts characters (septets), not bytes.
        pdu.write(text.length());
        // Rounds 7 bits per character up to whole bytes: 8 characters take (56 + 7) / 8 = 7 bytes.
        byte[] packed = new byte[(text.length() * 7 + 7) / 8];
        for (int i = 0; i < text.length(); i++) {
            int bit = i * 7;
            int septet = text.charAt(i) & 0x7f;
            // The low bits of the septet go into the byte where it starts. For i = 1, bit = 7, and
            // 'A' (0x41) shifted by 7 leaves 0x80 in byte 0 after the byte cast.
            packed[bit / 8] |= (byte) (septet << (bit % 8));
            // A septet starting at bit 0 or 1 of a byte fits inside it. From bit 2 on it spills
            // over, so its high bits go into the next byte: for 'A' at i = 1, 0x41 >> 1 = 0x20
            // lands in byte 1.
            if (bit % 8 > 1) {
                packed[bit / 8 + 1] |= (byte) (septet >> (8 - bit % 8));
            }
        }
        pdu.write(packed, 0, packed.length);
        return pdu.toByteArray();
    }
}
