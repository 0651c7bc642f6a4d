package com.cyvivex.ordering.client.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cyvivex.core.util.ImageUtil;
import com.cyvivex.ordering.R;
import com.cyvivex.ordering.client.model.JalranoTask;
import com.cyvivex.ordering.client.spi.Orderer;
import com.cyvivex.ordering.common.exception.OrderingException;
import com.jalrano.ordertrack.http.JalranoHttpApiManager;
import com.jalrano.ordertrack.http.connection.HttpConnectionManager;

import java.io.IOException;

import org.json.JSONObject;

/**
 * Rates the driver of a delivered order, opened by RateDriverActivity from the "/sl/rd" deep link.
 * The arguments are the link's extras: the order id, and optionally the shop id and name and the
 * driver's name and image. The rating (1 to 5 stars) is sent to the tracking server for the
 * order's delivery task: the task is looked up by order id, then its uuid and shared uuid go to
 * JalranoHttpApiManager.submitRating. A sent rating closes the screen with RESULT_OK.
 */
public class RateDriverFragment extends OrderingDataSubmitterFragment<Void, Void, Integer, JSONObject>
        implements View.OnClickListener, RatingBar.OnRatingBarChangeListener {

    public static final String PARAM_ORDER_ID = "com.cyvivex.ordering.client.ORDER_ID";

    public static final String PARAM_SHOP_ID = "com.cyvivex.ordering.client.SHOP_ID";

    public static final String PARAM_SHOP_NAME = "com.cyvivex.ordering.client.SHOP_NAME";

    public static final String PARAM_DRIVER_NAME = "com.cyvivex.ordering.client.DRIVER_NAME";

    public static final String PARAM_DRIVER_IMAGE = "com.cyvivex.ordering.client.DRIVER_IMAGE";

    private static final int REQUEST_CODE_SUBMIT_RATING = 63001;

    private String orderId;

    private RatingBar ratingBar;

    private Button submitButton;

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fe_fragment_rate_driver, container, false);

        Bundle arguments = getArguments();
        String driverName = null;
        String shopName = null;
        String driverImage = null;
        if (arguments != null) {
            orderId = arguments.getString(PARAM_ORDER_ID);
            driverName = arguments.getString(PARAM_DRIVER_NAME);
            shopName = arguments.getString(PARAM_SHOP_NAME);
            driverImage = arguments.getString(PARAM_DRIVER_IMAGE);
        }

        TextView driverNameView = (TextView) contentView.findViewById(R.id.fe_rate_driver_name);
        // A link without a driver name shows the generic driver label.
        driverNameView.setText(driverName != null ? driverName : getString(R.string.fe_label_driver));

        TextView shopNameView = (TextView) contentView.findViewById(R.id.fe_rate_driver_shop_name);
        shopNameView.setText(shopName);
        shopNameView.setVisibility(shopName != null ? View.VISIBLE : View.GONE);

        ImageView driverImageView = (ImageView) contentView.findViewById(R.id.fe_rate_driver_image);
        driverImageView.setImageResource(R.drawable.fe_profile_icon_white_v);
        if (driverImage != null) {
            ImageUtil.loadImage(requireContext(), driverImage, driverImageView);
        }

        ratingBar = (RatingBar) contentView.findViewById(R.id.fe_rate_driver_rating_bar);
        ratingBar.setOnRatingBarChangeListener(this);

        submitButton = (Button) contentView.findViewById(R.id.fe_rate_driver_submit_button);
        submitButton.setOnClickListener(this);
        // Nothing can be sent before at least one star is chosen.
        submitButton.setEnabled(ratingBar.getRating() >= 1);

        contentView.findViewById(R.id.fe_rate_driver_close_button).setOnClickListener(this);

        return contentView;
    }

    @Override
    public void onDestroyView() {
        ratingBar = null;
        submitButton = null;
        super.onDestroyView();
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        submitButton.setEnabled(rating >= 1);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fe_rate_driver_submit_button) {
            submitButton.setEnabled(false);
            submitData(new Integer[] {Math.round(ratingBar.getRating())}, REQUEST_CODE_SUBMIT_RATING);
        } else if (id == R.id.fe_rate_driver_close_button) {
            finishActivityWithCancelResult(getActivity(), null);
        }
    }

    /**
     * Nothing is loaded when the screen opens; all work goes through submitData.
     */
    @Override
    protected boolean skipApiCallOnServiceConnected() {
        return true;
    }

    @Override
    public Void[] getAPIParameters() {
        return null;
    }

    @Override
    public Void doApiCall(Orderer provider, Void[] parameters, AsyncTask task, int requestCode) throws OrderingException {
        return null;
    }

    @Override
    public void processAPIResult(Void result, int requestCode) {
    }

    /**
     * Looks up the order's delivery task, then posts the rating for it. The reply is the server's
     * JSON; a failure reply carries "error".
     */
    @Override
    protected JSONObject doSubmitData(Orderer orderer, Integer[] rating, int requestCode) throws OrderingException {
        JalranoTask task = orderer.getJalranoTask(orderId);
        if (task == null) {
            throw new OrderingException("No delivery task for order " + orderId);
        }

        JalranoHttpApiManager apiManager = createApiManager();
        try {
            JSONObject response = apiManager.submitRating(task.getUuid(), task.getSharedUuid(), rating[0]);
            if (response == null) {
                throw new OrderingException("No reply to the rating of order " + orderId);
            }
            return response;
        } catch (IOException e) {
            throw new OrderingException(e);
        }
    }

    JalranoHttpApiManager createApiManager() {
        return new JalranoHttpApiManager(new HttpConnectionManager(getActivity(),
                JalranoHttpApiManager.getBaseUrl()));
    }

    @Override
    protected void processSubmissionResult(JSONObject response, int requestCode) {
        if (response.has("error")) {
            if (submitButton != null) {
                submitButton.setEnabled(true);
            }
            showMessage(getString(R.string.fe_label_rating_failed), null, null);
        } else {
            Activity activity = getActivity();
            if (activity != null) {
                finishActivityWithOkResult(activity, null);
            }
        }
    }

    @Override
    protected void handleSubmissionException(OrderingException e, int requestCode) {
        super.handleSubmissionException(e, requestCode);
        if (submitButton != null) {
            submitButton.setEnabled(true);
        }
    }
}
