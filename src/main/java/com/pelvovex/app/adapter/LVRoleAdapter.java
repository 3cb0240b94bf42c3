/*
 * Lists users below the current one as rows showing an ID, a randomly coloured area block, a role
 * caption with the person's name, and an amount. setFlag turns a flag string into the role label
 * and setType picks the money field. getView reads both at bind time, so the setters should be
 * called before the list is shown or refreshed. For city and county agents the caption takes the
 * region from the user's comma-separated address.
 */
package com.pelvovex.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvovex.app.R;
import com.pelvovex.app.bean.UserInfoBO;

import java.util.List;
import java.util.Random;

public class LVRoleAdapter extends BaseAdapter {

    private Context context;
    private List<UserInfoBO> list;
    /**
     * type selects which money field is shown; roleLabel is the role label derived from flag.
     */
    private String type,roleLabel,flag;

    public LVRoleAdapter(Context context, List<UserInfoBO> list) {
        this.context = context;
        this.list = list;
        // Default label, used until setFlag maps a known flag.
        roleLabel="下级单位";
    }

    /**
     * Takes effect only on rows bound after the call; nothing here calls notifyDataSetChanged.
     */
    public void setType(String type){
        this.type=type;
    }

    /**
     * The flag is matched case-insensitively against city, town, saler, member and shop. A null or
     * any other value falls back to the same default label the constructor sets.
     */
    public void setFlag(String flag){
        this.flag=flag;
        if("city".equalsIgnoreCase(flag)){
            roleLabel="市级代理";
        }else if("town".equalsIgnoreCase(flag)){
            roleLabel="县级代理";
        }else if("saler".equalsIgnoreCase(flag)){
            roleLabel="业务员";
        }else if("member".equalsIgnoreCase(flag)){
            roleLabel="推广会员";
        }else if("shop".equalsIgnoreCase(flag)){
            roleLabel="推广店铺";
        }else{
            roleLabel="下级单位";
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        ViewHold viewHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_role, null);
            viewHolder = new ViewHold();
            viewHolder.tv_id = (TextView) convertView.findViewById(R.id.tv_id);
            viewHolder.tv_area = (TextView) convertView.findViewById(R.id.tv_area);
            viewHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            viewHolder.tv_saleMan = (TextView) convertView.findViewById(R.id.tv_saleMan);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHold) convertView.getTag();
        }
        final UserInfoBO bean = list.get(position);
        // A fresh Random on each bind gives tv_area a new colour every time the row is bound, so
        // the same user changes colour when it scrolls back into view.
        Random random = new Random();
        viewHolder.tv_id.setText("ID:" + bean.getId());
        //设置颜色
        int color = Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256));
        viewHolder.tv_area.setBackgroundColor(color);

        // The name shown is realName if set, else nickName, else -.
        String saleman = "-";
        if (bean.getRealName() != null) {
            saleman = bean.getRealName();
        } else if (bean.getNickName() != null) {
            saleman = bean.getNickName();
        }
        // Only the city and county labels contain 代理, so only those two branches read the address.
        if(roleLabel.contains("代理")){//市级代理，县级代理
            String address = bean.getAddr();
            try {
                // A city agent shows part 1 and a county agent part 2, so an addr of "a,b,c" with
                // the town flag gives "c代理:name". A null addr or too few parts throws and lands in
                // the catch, which shows the plain role label instead.
                String addrs[]= address.split(",");
                if(roleLabel.contains("市级")){//市级代理只显示市
                    viewHolder.tv_saleMan.setText( addrs[1]+"代理:" + saleman);
                }else if(roleLabel.contains("县级")){//县级代理只显示县
                    viewHolder.tv_saleMan.setText( addrs[2]+"代理:" + saleman);
                }
            }catch (Exception e){
                viewHolder.tv_saleMan.setText( roleLabel+":" + saleman);
            }
        }else{
            viewHolder.tv_saleMan.setText( roleLabel+":" + saleman);
        }

        // A type of 线上 shows onlineMoney and 线下 shows lineMoney; anything else, null included,
        // shows a total. A null amount shows as -.
        if ("线上".equalsIgnoreCase(type)) {
            viewHolder.tv_money.setText("" + (bean.getOnlineMoney() == null ? "-" : bean.getOnlineMoney()));
        } else if ("线下".equalsIgnoreCase(type)) {
            viewHolder.tv_money.setText("" + (bean.getLineMoney() == null ? "-" : bean.getLineMoney()));
        } else {//总收入
            // For the shop label the total is totalMoney; for every other label it is totalComs.
            if(roleLabel.contains("店铺")){
                viewHolder.tv_money.setText("" + (bean.getTotalMoney() == null ? "-" : bean.getTotalMoney()));
            }else{
                viewHolder.tv_money.setText("" + (bean.getTotalComs() == null ? "-" : bean.getTotalComs()));
            }
        }
        return convertView;
    }

    class ViewHold {
        TextView tv_id;
        TextView tv_area;
        TextView tv_money;
        TextView tv_saleMan;
    }
}
