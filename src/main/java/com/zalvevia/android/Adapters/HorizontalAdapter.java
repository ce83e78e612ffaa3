/*
 * Backs a horizontal RecyclerView of market products. Each item from item_horizontal shows a
 * product name and a Glide-loaded picture, with a shopping bag placeholder until the picture
 * arrives. Tapping an item writes its name, price, seller name, seller contact and picture into
 * preference files whose keys begin with "mk_", then starts MarketDetailActivity. The Intent
 * carries no extras, so those values reach the next screen only through the preference files.
 */
package com.zalvevia.android.Adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalvevia.android.Activities.MarketDetailActivity;
import com.zalvevia.android.Models.Market;
import com.zalvevia.android.R;

import java.util.ArrayList;
import java.util.List;

public class HorizontalAdapter extends RecyclerView.Adapter<HorizontalAdapter.ViewHolder> {

    private String[] titles;
    private List<Market> mMarket;

    /**
     * Keeps the caller's list by reference, so the item count and bound rows reflect later changes
     * to it.
     */
    public HorizontalAdapter(ArrayList<Market> marketList ) {
        this.mMarket = marketList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_horizontal, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        String title = mMarket.get(position).getProductName();
        String url = mMarket.get(position).getPicture();
        holder.title.setText(title);

        // The listener captures the bound position and reads the list at tap time. A recycled
        // holder's earlier listener is replaced here.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Context context = v.getContext();
                Intent intent = new Intent(context, MarketDetailActivity.class);
                // Each call writes a separate file named after its key. apply updates memory
                // immediately, so reads in this process after startActivity see the new values
                // while the disk write finishes in the background.
                saveKeys(context, "mk_product_name", mMarket.get(position).getProductName());
                saveKeys(context, "mk_price", mMarket.get(position).getPrice());
                saveKeys(context, "mk_seller_name", mMarket.get(position).getOwnerName());
                saveKeys(context, "mk_seller_contact", mMarket.get(position).getOwnerContact());
                saveKeys(context, "mk_picture", mMarket.get(position).getPicture());

                context.startActivity(intent);
            }
        });

        // Targets the recycled image view, so this request replaces any earlier one for it, and a
        // late load of another product's picture does not land here.
        Glide.with(holder.productImage.getContext()).load(mMarket.get(position).getPicture())
                .placeholder(R.drawable.shopping_bag).centerCrop()
                .into(holder.productImage);

    }

    @Override
    public int getItemCount() {
        return mMarket.size();
    }

    /**
     * As a non-static inner class, each holder keeps a reference to its enclosing adapter.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        private TextView title;
        private ImageView productImage;

        ViewHolder(View itemView) {
            super(itemView);

            mView = itemView;
            title = (TextView) itemView.findViewById(R.id.title);
            productImage = (ImageView) itemView.findViewById(R.id.productPicture);
        }
    }

    void saveKeys (Context context, String key, String value){
        SharedPreferences sharedPreferences = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();

        // Stores the value in a preference file named after its key
        sharedPreferencesEditor.putString(key, value);
        sharedPreferencesEditor.apply();
    }
}
