/*
 * Shows one row per history entry with its date, time, code, total in FCFA and payment type.
 * Tapping a row whose getMesParties list has at least one element opens a dialog. That dialog
 * repeats the date and time and lists those parts through HistoriqueDialogueAdapter in its own
 * RecyclerView. The adapter keeps the list it was given rather than a copy, so later changes to
 * that list need a notify call before they show.
 */
package com.torsara.ecom.adapter;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.torsara.ecom.R;
import com.torsara.ecom.model.HistoriqueModel;
import com.torsara.ecom.widget.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class HistoriqueAdapter extends RecyclerView.Adapter<HistoriqueAdapter.ViewHolder> {

    /**
     * The empty initial list is replaced in the constructor; passing null there would make
     * getItemCount throw.
     */
    private List<HistoriqueModel> historiqueListe = new ArrayList<>();
    private Context context;

    public HistoriqueAdapter(Context context, List<HistoriqueModel> historiqueListe) {
        this.context = context;
        this.historiqueListe = historiqueListe;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //Inflate the layout, initialize the View Holder
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_historqiue,parent,false);
        ViewHolder holder=new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // The date string is split at fixed positions. For a 19-character value made of a
        // ten-character date, a separator and an eight-character time, substring(0, 10) keeps the
        // first ten characters and substring(11, 19) keeps the last eight, skipping the separator
        // at index 10. A value shorter than 11 characters throws StringIndexOutOfBoundsException.
        final HistoriqueModel historiqueModel = historiqueListe.get(position);

        //get data from the model and set it to view holder
        holder.date.setText(historiqueModel.getDate().substring(0, 10));
        holder.heure.setText(historiqueModel.getDate().substring(11, historiqueModel.getDate().length()));
        // Appending an empty string makes setText receive text; an int passed on its own would be
        // read as a resource id.
        holder.codeMboni.setText(historiqueModel.getMboni_code()+"");
        holder.total.setText(historiqueModel.getTotal()+" FCFA");
        holder.typePaiement.setText(historiqueModel.getType_paiement());

        holder.lyt_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows with no parts open no dialog, and a null parts list would throw here.
                if(historiqueModel.getMesParties().size() >= 1) {
                    final Dialog dialog = new Dialog(v.getContext());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    // Back presses and outside taps do not close the dialog; only the close image
                    // wired below does.
                    dialog.setCancelable(false);
                    dialog.setContentView(R.layout.dialogue_historique);

                    RecyclerView recyclerView = dialog.findViewById(R.id.recyclerView_historiqueDialog);
                    ImageView imageView = dialog.findViewById(R.id.imgClose_historiqueDialog);
                    TextView date = dialog.findViewById(R.id.tvDate_historiqueDialog);
                    TextView hours = dialog.findViewById(R.id.tvHeure_historiqueDialog);
                    date.setText(historiqueModel.getDate().substring(0, 10));
                    hours.setText(historiqueModel.getDate().substring(11, historiqueModel.getDate().length()));

                    recyclerView.setLayoutManager(new LinearLayoutManager(context));
                    recyclerView.setHasFixedSize(true);
                    recyclerView.addItemDecoration (new DividerItemDecoration(context, LinearLayoutManager.VERTICAL));

                    // The dialog's adapter gets the entry's own parts list, the same list checked
                    // above.
                    HistoriqueDialogueAdapter historiqueDialogueAdapter = new HistoriqueDialogueAdapter(context, historiqueModel.getMesParties());
                    recyclerView.setAdapter(historiqueDialogueAdapter);

                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return historiqueListe.size();
    }

    /**
     * Looks up the row views once per inflated layout, so binding only sets text and the click
     * listener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        //init the item view's
        public TextView date, heure, codeMboni, total, typePaiement;
        public MaterialRippleLayout lyt_parent;

        public ViewHolder(View v){
            super(v);
            date= v.findViewById(R.id.tvDate_historique);
            heure= v.findViewById(R.id.tvHeure_historique);
            codeMboni= v.findViewById(R.id.tvMboniCode_historique);
            total= v.findViewById(R.id.tvTotal_historique);
            typePaiement = v.findViewById(R.id.tvTypePayement_historique);

            lyt_parent = v.findViewById(R.id.lyt_parentHistorique);
        }
    }
}
