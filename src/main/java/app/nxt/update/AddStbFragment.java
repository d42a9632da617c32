/*
 * Collects a set-top box's number, VC number, model and activation date, saves them as preferences
 * and hands off to AddPacksFragment. When the device is online, onCreateView wires a date picker
 * and a submit button. The date picker writes a display date to the label and a stored date to
 * activeDate. The submit button checks the three text fields and the date label before saving. It
 * also starts one Volley cache dispatcher and four network dispatchers, and keeps them in fields
 * so onDestroyView can quit their threads.
 */
package app.nxt.update;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.util.AppUtils;
import app.billing.db.BillingDatabase;

import com.android.volley.Cache;
import com.android.volley.CacheDispatcher;
import com.android.volley.ExecutorDelivery;
import com.android.volley.Network;
import com.android.volley.NetworkDispatcher;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.ResponseDelivery;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.google.android.material.textfield.TextInputEditText;
import com.mb.sp.cableguyV2.MainActivity;
import com.mb.sp.cableguyV2.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class AddStbFragment extends Fragment {

    /**
     * Box details given by the caller. Submit forwards them unchanged to AddPacksFragment, and
     * onCreateView logs them. With the no-argument constructor this is an empty object.
     */
    public JSONObject stbJson = new JSONObject();
    /**
     * Chosen activation date in yyyy-MM-dd form. Only the date picker sets it, so it stays null
     * until a date is picked; submit saves it as the active_date preference.
     */
    public String activeDate;

    /**
     * Kept so onDestroyView can stop the thread started in onCreateView; it is null before that
     * and after teardown.
     */
    private CacheDispatcher cacheDispatcher;
    /**
     * The four started network dispatchers, kept for onDestroyView for the same reason.
     */
    private NetworkDispatcher[] networkDispatchers;

    public AddStbFragment() {
    }

    /**
     * Lets a caller supply the box JSON that later goes to AddPacksFragment. When the framework
     * recreates the fragment it uses the empty constructor, so stbJson is then an empty object.
     */
    public AddStbFragment(JSONObject stbJson) {
        this.stbJson = stbJson;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View addNewSTBFragment = inflater.inflate(R.layout.fragment_add_stb, container, false);

        try {
            Log.i("Edit", stbJson.toString());

            // Nothing below is wired when offline: the inflated form is still returned, but its
            // button and date label do nothing and only a toast appears. requireNonNull throws if
            // there is no context, and the outer catch then returns the bare view.
            if (MainActivity.isNetworkConnected( Objects.requireNonNull(getContext()) )) {

                TextInputEditText stbNo;
                TextInputEditText vcNo;
                TextInputEditText stbModel;
                TextView stbActiveDate;

                stbNo = (TextInputEditText) addNewSTBFragment.findViewById(R.id.stb_no);
                vcNo = (TextInputEditText) addNewSTBFragment.findViewById(R.id.vc_no);
                stbModel = (TextInputEditText) addNewSTBFragment.findViewById(R.id.stb_model);

                stbActiveDate = (TextView) addNewSTBFragment.findViewById(R.id.stb_ActiveDate);


                // Starts at the current date and keeps the last picked day, so reopening the
                // picker starts from the previous choice.
                final Calendar myCalendar = Calendar.getInstance();
                DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        // Calendar months are zero-based, so monthOfYear 0 is January and formats
                        // as 01.
                        myCalendar.set(Calendar.YEAR, year);
                        myCalendar.set(Calendar.MONTH, monthOfYear);
                        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);



                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                // The label shows dd/MM/yyyy text; submit tests this label against the placeholder
                // text to decide whether a date was picked.
                stbActiveDate.setText(sdf.format(myCalendar.getTime()));


                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                        // The stored form is yyyy-MM-dd. Picking day 7 with month index 2 shows
                        // 07/03 at the start of the label and ends in -03-07 here.
                        activeDate = sdf2.format(myCalendar.getTime());
                    }

                };

                stbActiveDate.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The picker opens at myCalendar's current fields, which the listener
                        // above updates on each pick.
                        new DatePickerDialog(getContext(), date, myCalendar
                                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                                myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                    }
                });

                Button signUpButton = addNewSTBFragment.findViewById(R.id.signUpButton);
                signUpButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Submits only when all three fields have text and the label no longer
                        // reads exactly "STB Activation Date".
                        if( !AppUtils.isEmpty(stbNo) && !AppUtils.isEmpty(vcNo) && !AppUtils.isEmpty(stbModel) && !stbActiveDate.getText().toString().equals("STB Activation Date")){

                            // Values go under fixed preference keys; stbJson itself is left
                            // unchanged.
                            BillingDatabase.setPreference(getContext(), "STB_NO", stbNo.getText().toString());
                            BillingDatabase.setPreference(getContext(), "VC_NO", vcNo.getText().toString());
                            BillingDatabase.setPreference(getContext(), "STB_MODEL", stbModel.getText().toString());
                            BillingDatabase.setPreference(getContext(), "active_date", activeDate);

                            FragmentManager fm = Objects.requireNonNull(getActivity()).getSupportFragmentManager();
                            FragmentTransaction transaction = fm.beginTransaction();
                            // Replaces this form in the customer container with the pack screen,
                            // tagged AddPack, and passes stbJson along.
                            transaction.replace(R.id.main_activity_customer_fragment, new AddPacksFragment(stbJson), "AddPack");
                            transaction.commit();
                        } else {

                            // These are separate if statements rather than else-if, so every
                            // missing input shows its own error in one press.
                            if( AppUtils.isEmpty(stbNo) ){
                                stbNo.setError("STB_NO Mandatory");
                            } if( AppUtils.isEmpty(vcNo) ){
                                vcNo.setError("VC_NO Mandatory");
                            } if( AppUtils.isEmpty(stbModel) ){
                                stbModel.setError("STB_Model Mandatory");
                            } if( stbActiveDate.getText().toString().equals("STB Activation Date")){
                                stbActiveDate.setError("STB Activation Date Required");
                            }
                        }


                    }
                });

                // Instantiate the cache
                Cache cache = new DiskBasedCache(getContext().getCacheDir(), 0);

                // Set up the network to use HttpURLConnection as the HTTP client.
                Network network = new BasicNetwork(new HurlStack());

                // Instantiate the RequestQueue with the cache and network. Start the queue.
                ResponseDelivery delivery = new ExecutorDelivery(new Handler(Looper.getMainLooper()));

                AtomicInteger mSequenceGenerator = new AtomicInteger();
                Set<Request<?>> mCurrentRequests = new HashSet<>();
                PriorityBlockingQueue<Request<?>> mCacheQueue = new PriorityBlockingQueue<>();
                PriorityBlockingQueue<Request<?>> mNetworkQueue = new PriorityBlockingQueue<>();
                List<RequestQueue.RequestFinishedListener> mFinishedListeners = new ArrayList<>();
                List<Object> mEventListeners = new ArrayList<>();

                NetworkDispatcher[] dispatchers = new NetworkDispatcher[4];
                for (NetworkDispatcher dispatcher : dispatchers) {
                    if (dispatcher != null) {
                        dispatcher.quit();
                    }
                }

                // One cache dispatcher and four network dispatchers run on new threads, and
                // results are delivered on the main looper. No request is ever added to these
                // queues, and the threads are stopped in onDestroyView.
                CacheDispatcher mCacheDispatcher = new CacheDispatcher(mCacheQueue, mNetworkQueue, cache, delivery);
                // Starting the cache dispatcher spawns its thread; the next lines store it and the
                // array so onDestroyView can quit them.
                mCacheDispatcher.start();
                cacheDispatcher = mCacheDispatcher;
                networkDispatchers = dispatchers;

                for (int i = 0; i < dispatchers.length; i++) {
                    // All four network dispatchers share mNetworkQueue, the zero-byte disk cache
                    // and the main-looper delivery with the cache dispatcher.
                    NetworkDispatcher networkDispatcher = new NetworkDispatcher(mNetworkQueue, network, cache, delivery);
                    dispatchers[i] = networkDispatcher;
                    networkDispatcher.start();
                }
            } else {
                Toast.makeText(getContext(), "Connect to internet and try again...", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {}
        // The inflated view is returned whether setup ran, was skipped offline, or threw.
        return addNewSTBFragment;

    }

    @Override
    public void onDestroyView() {
        // Quits the threads onCreateView started and nulls the fields. A repeated call then does
        // nothing, as does a call after an offline create that started nothing.
        super.onDestroyView();
        if (cacheDispatcher != null) {
            cacheDispatcher.quit();
            cacheDispatcher = null;
        }
        if (networkDispatchers != null) {
            for (NetworkDispatcher dispatcher : networkDispatchers) {
                if (dispatcher != null) {
                    dispatcher.quit();
                }
            }
            networkDispatchers = null;
        }
    }
}
