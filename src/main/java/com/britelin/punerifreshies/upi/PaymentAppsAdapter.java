/*
 * Lists resolved apps in a RecyclerView, each row showing an icon and a label loaded from the
 * package manager. A tap passes the app's package name and row position to the hosting context,
 * which must implement onPaymentMethodClick.
 */
package com.britelin.punerifreshies.upi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.britelin.punerifreshies.R;

import java.util.List;

/**
 * The installed UPI apps; a tap hands the app's package to the context's onClick.
 */
public class PaymentAppsAdapter extends RecyclerView.Adapter<PaymentAppsAdapter.PaymentAppHolder> {

    /**
     * Must implement onPaymentMethodClick, or the cast in the click listener throws
     * ClassCastException on the first tap.
     */
    private Context context;
    /**
     * Held, not copied, so binding and getItemCount follow any change the caller makes to the
     * list, provided the adapter is notified.
     */
    private List<ResolveInfo> appList;

    public interface onPaymentMethodClick {
        void onClick(String packageName, int i);
    }

    public class PaymentAppHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView tv_name;

        public PaymentAppHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
            tv_name = view.findViewById(R.id.tv_name);
        }
    }

    public PaymentAppsAdapter(Context context, List<ResolveInfo> appList, Intent intent) {
        this.context = context;
        this.appList = appList;
    }

    @Override
    public PaymentAppHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PaymentAppHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_payment_app, parent, false));
    }

    @Override
    public void onBindViewHolder(final PaymentAppHolder holder, final int position) {
        // The icon and label are loaded again on every bind, so a recycled row always shows the
        // app at its new position.
        PackageManager packageManager = context.getPackageManager();
        ResolveInfo resolveInfo = appList.get(position);
        holder.image.setImageDrawable(resolveInfo.loadIcon(packageManager));
        holder.tv_name.setText(resolveInfo.loadLabel(packageManager));
        // The listener captures this bind's position and ResolveInfo, and a later bind replaces
        // it.
        holder.itemView.setOnClickListener(v ->
                ((onPaymentMethodClick) context).onClick(resolveInfo.activityInfo.packageName, position));
    }

    @Override
    public int getItemCount() {
        return appList.size();
    }
}
