/*
 * Shows an event boarding pass for the signed-in user: the event title and date, the user's photo
 * and name, and a QR code built from the user id, the subscription id and an MD5 hex digest of
 * both plus a fixed suffix. onCreate copies the event data from the fragment arguments into
 * fields. onCreateView binds the views and calls setBoardingDetails to fill them. The detail
 * button swaps in a detail screen chosen by the event type. onResume logs a screen view to
 * Firebase Analytics with the event title.
 */
package elnetro.it.issa.fragments;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.squareup.picasso.Picasso;

import elnetro.it.issa.R;
import elnetro.it.issa.util.Preferences;
import elnetro.it.issa.util.Constants;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BoardingFragment extends Fragment {

    private static final String TAG = "BoardingFragment";
    @BindView(R.id.container_progress) protected RelativeLayout containerProgress;
    @BindView(R.id.container_page) protected RelativeLayout containerPage;
    @BindView(R.id.imageView_userPhoto) protected ImageView imageUser;
    @BindView(R.id.textView_userNameSurname) protected TextView textUserNameSurname;
    @BindView(R.id.imageView_qrcode) protected ImageView imageViewQrcode;
    @BindView(R.id.event_title) protected TextView eventTitle;
    @BindView(R.id.event_date) protected TextView eventDate;
    @BindView(R.id.detail_btn) protected Button detailBtn;

    private int subscriptionId;
    private int eventId;
    /**
     * Event category code; replaceDetailFragment maps it to a detail screen and also passes it on
     * to that screen.
     */
    private int type;
    /**
     * Date in yyyy-MM-dd form, reformatted for display only when eventDatesString is null or
     * empty.
     */
    private String eventEndDate;
    private String title;
    private String eventDatesString;
    private FirebaseAnalytics firebaseAnalytics;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

        // getArguments must be non-null here, or the first getInt throws; a missing int key reads
        // as 0 and a missing string key as null.
        Bundle bundle = getArguments();
        subscriptionId = bundle.getInt("subscriptionid");
        eventId = bundle.getInt("eventid");
        type = bundle.getInt("type");
        title = bundle.getString("title");
        eventEndDate = bundle.getString("eventdate");
        eventDatesString = bundle.getString("eventdatestring");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_boarding, container, false);
        ButterKnife.bind(this, v);

        final Typeface customFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-SemiBold.ttf");
        eventTitle.setTypeface(customFont);

        // The page stays hidden until setBoardingDetails has filled it, and that method makes it
        // visible again.
        containerPage.setVisibility(View.INVISIBLE);

        setBoardingDetails();

        detailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                replaceDetailFragment();
            }
        });

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Dettaglio mio evento - " + title);
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
    }

    /**
     * Fills every view synchronously; only the photo load by Picasso finishes later, showing the
     * placeholder drawable while loading and on failure. The progress container is shown at the
     * start and hidden at the end of this same call.
     */
    private void setBoardingDetails() {
        containerProgress.setVisibility(View.VISIBLE);
        String userImageUrl = Preferences.getCurrentUser().getUserPhoto();
        String urlImage = Constants.BASE_PATH_PHOTO + userImageUrl;

        Picasso.with(getActivity())
                .load(urlImage)
                .placeholder(R.drawable.user_image_placeholder)
                .error(R.drawable.user_image_placeholder)
                .fit()
                .centerCrop()
                .into(imageUser);

        String userName = Preferences.getCurrentUser().getUserName();
        String userSurname = Preferences.getCurrentUser().getUserSurname();
        textUserNameSurname.setText(getActivity().getString(R.string.name_surname_placeholder, userName, userSurname));

        eventTitle.setText(title);

        // SHOW DATES
        if  (eventDatesString != null && !eventDatesString.isEmpty()) {
            eventDate.setText(eventDatesString);
        } else {
            // Reached when eventDatesString is null or empty: eventEndDate is parsed as yyyy-MM-dd
            // and shown as dd/MM/yyyy, the same digits reordered into day, month, year. A parse
            // failure leaves the date text empty.
            SimpleDateFormat originFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            SimpleDateFormat destFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            try {
                Date originDate = originFormat.parse(eventEndDate);
                String destDate = destFormat.format(originDate);
                eventDate.setText(destDate);
            } catch (ParseException e) {
                e.printStackTrace();
                eventDate.setText("");
            }
        }

        // QRCODE SHOW
        String userId = Preferences.getCurrentUserId();
        String subscriptionIdText = String.valueOf(subscriptionId);
        // The hash input joins the user id, the subscription id and a constant suffix with no
        // separator; for user id 42 and subscription 7 it is "427" followed by the suffix.
        String secret = userId + subscriptionIdText + "QR_CODE_SALT_PLACEHOLDER";
        String md5Secret = md5String(secret);

        // The payload joins the parts with hyphens after a QRCODE prefix, e.g. QRCODE-42-7-
        // followed by the 32 lowercase hex characters from md5String.
        String qrCodeData = "QRCODE-" + userId + "-" + subscriptionIdText + "-" + md5Secret;
        // Width and height of the encoded matrix and of the resulting bitmap, in pixels.
        int qrCodeDimension = 650;
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        try {
            BitMatrix bitMatrix = multiFormatWriter.encode(qrCodeData,
                    BarcodeFormat.QR_CODE, qrCodeDimension, qrCodeDimension);
            Bitmap bitmap = new BarcodeEncoder().createBitmap(bitMatrix);
            imageViewQrcode.setImageBitmap(bitmap);
        } catch (WriterException e) {
            // On an encoding failure the QR image stays empty, but the page is still made visible
            // below.
            e.printStackTrace();
        }

        containerPage.setVisibility(View.VISIBLE);
        containerProgress.setVisibility(View.GONE);

    }

    /**
     * Picks the detail fragment from type: 1 training, 2 seminar, 3 and 5 exam, 4 convention. Any
     * other value leaves fragment null, and the click does nothing. The new screen gets the event
     * id as detailid, the type, and myEvent set to true. It replaces the activity's container view
     * and goes on the back stack, so Back returns to this page.
     */
    private void replaceDetailFragment() {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment fragment = null;
        switch (String.valueOf(type)) {
            case "1":
                fragment = new TrainingDetailFragment();
                break;
            case "2":
                fragment = new SeminarDetailFragment();
                break;
            case "3":
                fragment = new ExamDetailFragment();
                break;
            case "4":
                fragment = new ConventionDetailFragment();
                break;
            case "5":
                fragment = new ExamDetailFragment();
                break;
        }
        if (fragment != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("detailid", eventId);
            bundle.putInt("type", type);
            bundle.putBoolean("myEvent", true);
            fragment.setArguments(bundle);
            transaction.replace(R.id.container, fragment);
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    /**
     * Returns the lowercase hex MD5 of s, 32 characters for the 16 digest bytes, or null if the
     * platform has no MD5. The bytes come from getBytes with the platform default charset.
     */
    private String md5String(String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte[] messageDigest = digest.digest();
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF turns the signed byte into 0 to 255, so byte -1 gives "ff"
                // rather than "ffffffff".
                String h = Integer.toHexString(0xFF & aMessageDigest);
                // Pads single digits: byte 10 gives "a" and becomes "0a", so every byte takes
                // exactly two characters.
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }
}
