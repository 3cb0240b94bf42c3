/*
 * Shows the user's bank cards in a RecyclerView, each row with the card number, bank name and a
 * delete button. Delete first opens a confirmation pop-up, and only its ensure callback calls
 * NetWork.delBank, which reports the result with a toast. Tapping the card body hands that card to
 * BankCardActivity through setDataToActivity.
 */
package com.pelvovex.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvovex.app.R;
import com.pelvovex.app.activity.user.BankCardActivity;
import com.pelvovex.app.bean.BankCardBO;
import com.pelvovex.app.common.NetWork;
import com.pelvovex.app.listener.DataListener;
import com.pelvovex.app.listener.PopDialogListener;
import com.pelvovex.app.util.TUtil;
import com.pelvovex.app.view.CustomDialogPopWindow;

import java.util.List;

public class RVBankCardAdapter extends RecyclerView.Adapter<RVBankCardAdapter.HolderView> {
    private Context context;
    private List<BankCardBO> list;

    /**
     * Created once from the constructor's context and reused for every row.
     */
    private LayoutInflater mInflater;

    public RVBankCardAdapter(Context context, List<BankCardBO> list) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.list = list;
    }

    @Override
    public HolderView onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attach set to false gives the row the RecyclerView's
        // layout params without adding it to the parent.
        View view = mInflater.inflate(R.layout.item_bank_card, parent, false);
        HolderView viewHolder = new HolderView(view);
        viewHolder.tv_button = (TextView) view.findViewById(R.id.tv_button);
        viewHolder.tv_bankCard = (TextView) view.findViewById(R.id.tv_bankCard);
        viewHolder.tv_cardType = (TextView) view.findViewById(R.id.tv_cardType);
        viewHolder.tv_bankName = (TextView) view.findViewById(R.id.tv_bankName);
        viewHolder.ll_bank = (LinearLayout) view.findViewById(R.id.ll_bank);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(HolderView holder, final int position) {
        BankCardBO bean = list.get(position);

        holder.tv_bankCard.setText(bean.getCardCode());
        holder.tv_bankName.setText(bean.getBank());

        // Both listeners are replaced on each bind and call list.get(position) when clicked, with
        // the position from bind time.
        holder.tv_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doTipBeforeRequest(list.get(position).getId(),v);
            }
        });
        // The body's click casts the context to BankCardActivity, so this adapter must be created
        // with that activity.
        holder.ll_bank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BankCardActivity)context).setDataToActivity(list.get(position));
            }
        });
    }

    /**
     * The pop-up is anchored at the tapped button, and the delete request goes out only when the
     * user confirms.
     */
    private void doTipBeforeRequest(final String id, View view) {
        CustomDialogPopWindow pop=new CustomDialogPopWindow(context,(Activity)context,view,"提示","确定删除这张银行卡吗？");
        pop.setListener(new PopDialogListener() {
            @Override
            public void onEnsureClick() {
                delBank(id);//删除银行卡
            }
        });
        pop.showPopwindow();
    }

    private void delBank(String id) {
        // Event tag 1 goes to the listener with the result. On success the local list is left as
        // it is, and the toast tells the user to pull down to refresh. On error, msg+"" turns a
        // null message into the text null.
        NetWork.delBank( 1, id, new DataListener() {
            @Override
            public void onSuccess(int event_tag, Object object) {
                TUtil.show("删除银行卡成功,下拉刷新列表");
            }

            @Override
            public void onError(int event_tag, String msg) {
                TUtil.show(msg+"");
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Its fields are filled in onCreateViewHolder rather than in this constructor.
     */
    public class HolderView extends RecyclerView.ViewHolder {
        TextView tv_bankCard, tv_cardType, tv_bankName, tv_button;
        LinearLayout ll_bank;

        public HolderView(View view) {
            super(view);
        }
    }
}
