/*
 * Lists subcategory names and highlights the one last tapped. A tap stores that row's position,
 * rebinds every row so only it is drawn green, and passes the subcategory's id to the host
 * context. The host must implement SubcategorySelection.
 */
package com.britelin.punerifreshies.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.britelin.punerifreshies.R;
import com.britelin.punerifreshies.model.homepage.SubCatList;

import java.util.ArrayList;

public class SubcategoryAdapter extends RecyclerView.Adapter<SubcategoryAdapter.SubcategoryHolder> {

    private Context context;
    private ArrayList<SubCatList> subCatListArrayList;
    private SubcategorySelection subcategorySelection;

    /**
     * -1 matches no row, so nothing is highlighted until the first tap.
     */
    private int selectedPosition =-1;


    public interface SubcategorySelection {
        void onSubcategorySelected(String subcategoryId);
    }

    public class SubcategoryHolder extends RecyclerView.ViewHolder {

        private TextView tv_subcategory;
        private View view;

        public SubcategoryHolder(View view) {
            super(view);
            this.view = view.findViewById(R.id.view);
            tv_subcategory = view.findViewById(R.id.tv_subcategory);
        }
    }


    public SubcategoryAdapter(ArrayList<SubCatList> subCatListArrayList, Context context) {
        this.subCatListArrayList = subCatListArrayList;
        this.context = context;
        // A context that does not implement SubcategorySelection makes this cast throw
        // ClassCastException when the adapter is built.
        subcategorySelection = ((SubcategorySelection) context);
    }



    @Override
    public SubcategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_subcategory, parent, false);

        return new SubcategoryHolder(view);
    }

    @Override
    public void onBindViewHolder(final SubcategoryHolder holder, final int position) {

        holder.tv_subcategory.setText(subCatListArrayList.get(position).getSubCatName());

        holder.itemView.setOnClickListener(v -> {
            // The position captured at bind is stored, and the full rebind clears the previously
            // highlighted row before the host is notified.
            selectedPosition = position;
            notifyDataSetChanged();
            subcategorySelection.onSubcategorySelected(subCatListArrayList.get(position).getSubCatId());

        });

        // The selected row gets green text and a green indicator view; every other row gets grey
        // text and a white indicator.
        if(selectedPosition ==position){
            holder.view.setBackgroundColor(Color.parseColor("#1ea906"));
            holder.tv_subcategory.setTextColor(Color.parseColor("#1ea906"));
        }else{
            holder.tv_subcategory.setTextColor(Color.parseColor("#83898F"));
            holder.view.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }






    }

    @Override
    public int getItemCount() {
        return subCatListArrayList.size();
    }
}
