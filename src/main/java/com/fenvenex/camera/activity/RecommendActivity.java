/*
 * Shows a scrolling list of recommended apps fetched from a server and opens an app's link when
 * its row is tapped. onCreate wires the back button, list and adapter, starts the fetch through
 * OkHttpClientManager and shows an indeterminate progress dialog. The activity and adapter share
 * one list object. The response callback decodes each entry's links, appends the entry to that
 * list and notifies the adapter, which reads the same list for its count and binding. Row taps go
 * through the adapter's listener back to the activity, which looks the entry up by position.
 */
package com.fenvenex.camera.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.fenvenex.camera.R;
import com.fenvenex.camera.bean.RecommendAppBean;
import com.fenvenex.camera.network.OkHttpClientManager;
import com.fenvenex.camera.widget.DividerItemDercoration;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import okhttp3.Request;

public class RecommendActivity extends FragmentActivity{

    private Button mBackBtn;
    private RecyclerView mRecyclerView;
    /**
     * The same list object is handed to the adapter, so entries added here appear there once the
     * adapter is notified.
     */
    private ArrayList<RecommendAppBean> appArrayList;
    private RecommendAppAdapter appAdapter;
    private ProgressDialog mProgressDialog;

    //推荐应用列表地址
    private String appServer=System.getProperty("recommend.server", "https://apps.example/recommend_apps.php");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend);

        mBackBtn = (Button) findViewById(R.id.btn_recommmend_back);
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview_recommend);
        //设置LayoutManager为LinearLayoutManager
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        //设置布局管理器
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        //创建Adapter，并指定数据集
        appArrayList = new ArrayList<RecommendAppBean>();

        appAdapter = new RecommendAppAdapter(RecommendActivity.this, appArrayList);
        //添加分割线
        mRecyclerView.addItemDecoration(new DividerItemDercoration(RecommendActivity.this, LinearLayoutManager.VERTICAL));
        //设置Adapter
        mRecyclerView.setAdapter(appAdapter);

        //initdata
        initData();

        // The dialog is cancelable, so the user can close it while the list is still empty.
        showDialog();


        appAdapter.setOnItemClickLitener(new RecommendAppAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // Looks the tapped entry up in the shared list by its bound position.
                RecommendAppBean appBean=appArrayList.get(position);
                if(appBean!=null) {
                    String url = appBean.getUrl();
                    // Opens the decoded link with whichever app handles ACTION_VIEW for that URI.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                }
            }
        });
    }

    private void showDialog() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("Please wait while loading...");
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(true);
        mProgressDialog.show();
    }

    private void dismissProgressDialog() {
        // Checked so either callback can call it whether the dialog is open, already closed or was
        // never created.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

   private void initData(){

       OkHttpClientManager.getAsyn(this,appServer,new OkHttpClientManager.ResultCallback<ArrayList<RecommendAppBean>>(){

           public void onError(Request request, Exception e) {
               // A failed fetch shows one message and closes the dialog, leaving the list empty.
               Toast.makeText(RecommendActivity.this,"get the recommed app failed !!!",Toast.LENGTH_LONG).show();
               dismissProgressDialog();
               e.printStackTrace();
           }

           public void onResponse(ArrayList<RecommendAppBean> recommendAppBeanArrayList) {

               // A null result leaves the list empty and the dialog open.
               if(recommendAppBeanArrayList!=null){

               try {
               for(RecommendAppBean bean:recommendAppBeanArrayList){
                       // Entries arrive with URL-encoded links; decoding turns, for example, %2F
                       // into / and + into a space.
                       String iconurl= URLDecoder.decode(bean.getIconurl(),"UTF-8");
                       String url = URLDecoder.decode(bean.getUrl(),"UTF-8");
                       bean.setIconurl(iconurl);
                       bean.setUrl(url);
                       appArrayList.add(bean);

                }
                   // Reports the new rows as inserted from position 0, which matches the list
                   // positions when it held nothing before this call.
                   appAdapter.notifyItemRangeInserted(0, recommendAppBeanArrayList.size());

                   dismissProgressDialog();
               } catch (UnsupportedEncodingException e) {
                   e.printStackTrace();
               }
               }
           }
       });
   }



    /**
     * Static, so it holds no implicit reference to the activity, only the context passed in.
     */
    static class RecommendAppAdapter extends RecyclerView.Adapter<RecommendAppAdapter.ViewHolder> {


       /**
        * Caches the icon, name and description views, looked up once per inflated row.
        */
       public  class ViewHolder extends RecyclerView.ViewHolder {

            ImageView appIconIv;
            TextView  appNameTv;
            TextView appIntroduceTv;

            public ViewHolder(View itemView) {
                super(itemView);
                appIconIv = (ImageView) itemView.findViewById(R.id.iv_app_icon);
                appNameTv = (TextView)  itemView.findViewById(R.id.tv_app_name);
                appIntroduceTv = (TextView) itemView.findViewById(R.id.tv_app_introduce);
            }
        }

        private LayoutInflater inflater;
        private Context context;
        private ArrayList<RecommendAppBean> appList;

        public RecommendAppAdapter(Context context, ArrayList<RecommendAppBean> arrayList) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.appList = arrayList;
        }

        /**
         * Read at click time, so a listener set after rows are bound still takes effect.
         */
        private OnItemClickLitener onItemClickLitener;
        //define interface
        public interface OnItemClickLitener {
            void onItemClick(View view, int position);
        }

        public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
            this.onItemClickLitener = onItemClickLitener;
        }


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // 实例化展示的View
            View view = inflater.inflate(R.layout.layout_recommend_item, parent, false);
            // Alpha 18 on the 0 to 255 scale makes the row background about 7% opaque.
            view.getBackground().setAlpha(18);
            // 实例化viewholder
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {

            RecommendAppBean app=appList.get(position);
            // 绑定数据
           Glide.with(context).load(app.getIconurl()).placeholder(R.mipmap.ic_launcher).into( holder.appIconIv);
           holder.appNameTv.setText(app.getName());
           // The bean's title fills the description line.
           holder.appIntroduceTv.setText(app.getTitle());

            //点击时如果设置了回调，则回调点击事件
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        if (onItemClickLitener != null)
                        {
                            onItemClickLitener.onItemClick(holder.itemView,position);
                        }
                    }
                });

        }

        @Override
        public int getItemCount() {

            // Counts the shared list, so it includes entries the activity has added.
            return appList.size();
        }
    }
}
