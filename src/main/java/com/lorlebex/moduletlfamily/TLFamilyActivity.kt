/*
 * Shows a three-column grid of apps from a background load, with a full-width header card first.
 * onCreate sets the toolbar, grid and adapter. It then either shows the empty view when there is
 * no network, or shows a spinner and asks FamilyDataLoader to load with this activity as listener.
 * onDataLoaded hides the spinner, builds FamilyAppItem rows with FamilyUtils.buildItemList and
 * hands them to the adapter. The adapter treats position 0 as the header and binds its banner and
 * description on top of the title, price label, button and icon that every row gets.
 */
package com.lorlebex.moduletlfamily

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.lorlebex.moduletlfamily.common.FamilyItemData
import kotlinx.android.synthetic.main.trust_family_activity.*

import unnamed.FamilyAppItem
import unnamed.FamilyDataListener
import unnamed.FamilyDataLoader
import unnamed.FamilyUtils
import unnamed.R
import unnamed.ScreenUtils

class TLFamilyActivity : AppCompatActivity(), FamilyDataListener {

    /**
     * Null data is ignored, so the spinner stays visible and the list stays hidden; views are
     * touched only inside runOnUiThread.
     */
    override fun onDataLoaded(data: Any?) {
        if (data == null) {
            return
        }

        runOnUiThread {
            loading.visibility = View.GONE
            family_list.visibility = View.VISIBLE
            val familyItems = data as List<FamilyItemData>

            // A missing "app_store" extra becomes an empty string rather than null.
            var appStore = if (intent != null && intent.getStringExtra("app_store") != null) {
                intent.getStringExtra("app_store")
            } else ""
            // The built list must be an ArrayList because the adapter field is typed that way, and
            // notifyDataSetChanged redraws the whole grid at once.
            mAdapter.items = FamilyUtils.buildItemList(this@TLFamilyActivity, appStore, familyItems) as ArrayList<FamilyAppItem>
            mAdapter.notifyDataSetChanged()
        }

    }

    /**
     * Assigned in onCreate before any load is requested, so onDataLoaded always finds it
     * initialised.
     */
    private lateinit var mAdapter: FamilyAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.trust_family_activity)

        mAdapter = FamilyAdapter()

        // Without an "extra_name" string, the default family title is used.
        val appStoreTitle = intent.extras?.getString("extra_name")
        if (appStoreTitle != null) {
            toolbar.title = appStoreTitle
        } else {
            toolbar.setTitle(R.string.trust_family)
        }

        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.icon_back)

        val layoutManager = GridLayoutManager(this, 3)
        // The header at position 0 spans the whole row
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (position == 0) 3 else 1
            }
        }

        family_list.layoutManager = layoutManager


        family_list.adapter = mAdapter

        // A load is requested only here, so offline nothing ever reaches onDataLoaded and only the
        // empty view shows.
        if (FamilyUtils.isNetworkAvailable(this)) {
            empty_ll.visibility = View.GONE
            family_list.visibility = View.GONE
            loading.visibility = View.VISIBLE
            FamilyDataLoader.getInstance().load(this)
        } else {
            empty_ll.visibility = View.VISIBLE
            family_list.visibility = View.GONE
        }
    }

    inner class FamilyAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        var items = ArrayList<FamilyAppItem>()

        /**
         * Both view type values must agree with the position-0 rule used by getItemViewType and by
         * the span lookup.
         */
        private var headerViewType = 0

        private val itemViewType = 1

        /**
         * FamilyHeadViewHolder extends FamilyItemViewHolder, so either holder fits the shared
         * variable.
         */
        override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {

            val vh: FamilyItemViewHolder

            if (viewType == headerViewType) {
                vh = FamilyHeadViewHolder(LayoutInflater.from(this@TLFamilyActivity).inflate(R.layout.family_header_layout, parent, false))
            } else {
                vh = FamilyItemViewHolder(LayoutInflater.from(this@TLFamilyActivity).inflate(R.layout.family_item, parent, false))
            }

            return vh
        }

        override fun getItemCount(): Int {
            return items.size
        }

        /**
         * Every position, including the header, goes through the common binding below; position 0
         * only adds banner and description first.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {

            val vh = holder as FamilyItemViewHolder?

            val item = items[position]

            if (position == 0) {
                val headViewHolder = vh as FamilyHeadViewHolder

                // Banner width is screen width minus horizontal padding, and height is half that
                // plus 30; for example, 1080 and 40 give 1040 by 550 pixels.
                headViewHolder.bigIcon.layoutParams.width = ScreenUtils.getScreenWidth(this@TLFamilyActivity) - ScreenUtils.getHorizontalPadding()
                headViewHolder.bigIcon.layoutParams.height = (ScreenUtils.getScreenWidth(this@TLFamilyActivity) - ScreenUtils.getHorizontalPadding()) / 2 + 30

                Glide.with(this@TLFamilyActivity)
                        .load(item.bannerUrl)
                        .apply(RequestOptions().centerCrop())
                        .into(headViewHolder.bigIcon)

                headViewHolder.desc.text = item.description
            }

            vh!!.title.text = item.title

            // Only the exact value "0" counts as free; any other value, including an empty one,
            // shows the pro label.
            if (item.chargeType == "0") {
                vh.chargeType.text = getString(R.string.free)
            } else {
                vh.chargeType.text = getString(R.string.pro)
            }

            // The listener is replaced on every bind because holders are recycled, so the button
            // always acts on the item currently shown.
            if (item.isInstalled) {
                vh.button.text = getString(R.string.open)
                vh.button.setOnClickListener { FamilyUtils.openApp(this@TLFamilyActivity, item.packageName) }
            } else {
                vh.button.text = getString(R.string.download)
                vh.button.setOnClickListener { FamilyUtils.downloadApp(this@TLFamilyActivity, item.downloadUrl) }
            }

            Glide.with(this@TLFamilyActivity)
                    .load(item.iconUrl)
                    .into(vh.icon)

        }

        override fun getItemViewType(position: Int): Int {
            return if (position == 0) headerViewType else itemViewType
        }

    }

    open inner class FamilyItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val icon: ImageView = itemView.findViewById<ImageView>(R.id.icon_iv)

        val title: TextView = itemView.findViewById<TextView>(R.id.title)

        val chargeType: TextView = itemView.findViewById<TextView>(R.id.charge_type)

        val button: TextView = itemView.findViewById<TextView>(R.id.btn)

    }

    /**
     * Inherits the four shared lookups, so the header layout must also hold icon_iv, title,
     * charge_type and btn besides big_iv and desc.
     */
    inner class FamilyHeadViewHolder(itemView: View) : TLFamilyActivity.FamilyItemViewHolder(itemView) {

        val bigIcon: ImageView = itemView.findViewById<ImageView>(R.id.big_iv)

        val desc: TextView = itemView.findViewById<TextView>(R.id.desc)

    }


    /**
     * The toolbar back arrow arrives as android.R.id.home and closes the screen; true is returned
     * for every item, handled or not.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item!!.itemId) {
            android.R.id.home -> {
                finish()
            }

        }

        return true
    }
}
