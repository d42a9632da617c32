/*
 * Shows an agent's subscriber summary as three counts, a total and a pie chart. Creating the view
 * posts the stored agentId and operatorId to the op-summary endpoint through a Volley queue held
 * in a field. The reply's "report" entries fill the Active, Suspended and Cancelled labels, their
 * sum, and a chart of the nonzero counts. A failed request shows a retry toast while the fragment
 * has an activity. onDestroyView stops the queue that onCreateView started and clears the field,
 * so each view gets its own queue.
 */
package app.nxt.update;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.mb.sp.cableguyV2.R;

import app.billing.db.BillingDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OperatorSummaryFragment extends Fragment {
    /**
     * Raw list of PieEntry values, rebuilt for each report entry and handed to the data set.
     */
    public ArrayList entries;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public PieData pieData;
    public PieChart pieChart;
    public PieDataSet pieDataSet;
    private RequestQueue queue;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // When the container already holds more than one child, the one at index 0 is removed
        // before this view is inflated.
        if (container.getChildCount() > 1) {
            container.removeViewAt(0);
        }
        View view = inflater.inflate(R.layout.op_sum, container, false);
        String parms = "https://api.backend.example/prod/mobile-agent-op-summary";
        JSONObject para1 = new JSONObject();
        try {
            // getPreference is called with getContext() before the null check on the context below.
            para1.put("agentId", BillingDatabase.getPreference(getContext(), "agentId"));
            para1.put("operatorId", BillingDatabase.getPreference(getContext(), "operatorId"));
            Context context = getContext();
            Objects.requireNonNull(context);
            File cacheDir = context.getCacheDir();
            // Zero-byte disk cache size limit for this fragment's own queue.
            Cache cache = new DiskBasedCache(cacheDir, 0);
            Network network = new BasicNetwork(new HurlStack());
            queue = new RequestQueue(cache, network);
            // Every view creation builds and starts a new queue, which onDestroyView stops.
            queue.start();
            Log.i(" data",String.valueOf(para1));
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, parms, para1, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                // Locks the anonymous listener object, not the fragment.
                synchronized (this) {
                    try {
                        Log.i("chart_response", response.toString());
                        JSONArray historyArray = response.getJSONArray("report");
                        Log.i(" data",String.valueOf(historyArray));
                        // Each entry overwrites the same labels and chart, so with several entries
                        // the screen ends up showing the last one's counts; an empty "report"
                        // leaves the labels and chart unset.
                        for (int k = 0; k < historyArray.length(); k++) {
                            JSONObject historyObj = historyArray.getJSONObject(k);
                            // Each count must be an integer string; a non-numeric value throws
                            // NumberFormatException, which the catch below also handles.
                            int act = Integer.parseInt(historyObj.getString("Active"));
                            int sus = Integer.parseInt(historyObj.getString("Suspended"));
                            int can = Integer.parseInt(historyObj.getString("Cancelled"));
                            TextView act1 = view.findViewById(R.id.act);
                            TextView sus1 = view.findViewById(R.id.sus);
                            TextView can1 = view.findViewById(R.id.can);
                            TextView total = view.findViewById(R.id.tcount);
                            act1.setText(historyObj.getString("Active"));
                            sus1.setText(historyObj.getString("Suspended"));
                            can1.setText(historyObj.getString("Cancelled"));
                            // For example "5", "2" and "3" show a total of 10.
                            total.setText(String.valueOf((act + sus + can)));
                            entries = new ArrayList();
                            // Zero counts get no slice: with Active 5, Suspended 0 and Cancelled 3
                            // the chart has two entries, Active and Permanently Disconnected.
                            if (act > 0) {
                                entries.add(new PieEntry(Integer.parseInt(String.valueOf(act)), "Active"));
                            }
                            if (sus > 0) {
                                Log.i("eeee", String.valueOf(sus));
                                entries.add(new PieEntry(sus, "Temporary Disconnected"));
                            }
                            if (can > 0) {
                                entries.add(new PieEntry(Integer.parseInt(String.valueOf(can)), "Permanently Disconnected"));
                            }
                            pieChart = view.findViewById(R.id.pieChart);
                            pieDataSet = new PieDataSet(entries, "");
                            // The data set takes its colors by position among the added entries,
                            // not by label: dark green, red, then orange. With Active 0 and both
                            // others positive, the Temporary Disconnected slice gets dark green
                            // and Permanently Disconnected gets red.
                            int[] colors = {Color.rgb(0, 100, 0), Color.rgb(205, 0, 0), Color.rgb(255, 140, 0)};
                            ArrayList<Integer> colorSet = new ArrayList<Integer>();
                            for (int color : colors) {
                                colorSet.add(color);
                            }
                            pieDataSet.setColors(colorSet);
                            pieDataSet.setValueTextSize(16f);
                            pieData = new PieData(pieDataSet);
                            pieChart.setData(pieData);
                            // Entry labels are sized 0, leaving the legend to name each slice.
                            pieChart.setEntryLabelTextSize(0);
                            Legend legend = pieChart.getLegend();
                            legend.setDrawInside(false);
                            legend.setYEntrySpace(10f);
                            legend.setXEntrySpace(10f);
                            legend.setTextColor(ContextCompat.getColor(view.getContext(), R.color.black));
                            legend.setTextSize(12f);
                            legend.setWordWrapEnabled(false);
                            // Both axes animate over 2000 ms.
                            pieChart.animateXY(2000, 2000);
                            pieChart.invalidate();
                            pieChart.setDescription(null);

                        }
                    } catch (JSONException | NumberFormatException e) {
                        e.printStackTrace();

                    }
                }
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                VolleyLog.e("Error (data API) : ", (error.getMessage()));
                error.printStackTrace();
                // Once the fragment is detached getActivity() returns null, and the toast is
                // skipped.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
                }
                }
            });
            queue.add(jsonObjectRequest);

        } catch (JSONException e) {
            // A JSONException while building the body ends setup here; the inflated view is still
            // returned, with no request sent.
            e.printStackTrace();
        }
        return view;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // queue is still null when onCreateView stopped before creating it, for example after a
        // JSONException; clearing it afterwards lets the next view creation install a fresh queue.
        if (queue != null) {
            queue.stop();
            queue = null;
        }
    }


}
