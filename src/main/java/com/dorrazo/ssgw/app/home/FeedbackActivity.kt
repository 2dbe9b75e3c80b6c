/*
 * Shows a screen with a toolbar, a fixed title and a remotely loaded image, linked to a
 * FeedbackPresenter through BaseMvpActivity. showKefuImage reads kefuImage, so it must run after
 * initViews has found that view.
 */
package com.dorrazo.ssgw.app.home

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.bumptech.glide.Glide
import com.dorrazo.common.mvp.BaseMvpActivity
import com.dorrazo.ssgw.app.R

import presenter.FeedbackPresenter

import contract.FeedbackContract

class FeedbackActivity : BaseMvpActivity<FeedbackPresenter, FeedbackContract.View>(), FeedbackContract.View {

    @JvmField
    var presenter: FeedbackPresenter? = null
    @JvmField
    var toolbar: Toolbar? = null
    @JvmField
    var titleView: TextView? = null
    @JvmField
    var kefuImage: ImageView? = null

    override fun initPresenter() {
        // Keeps the base class's presenter in this field before start, so later calls through the
        // field reach the same instance.
        presenter = obtainPresenter()
        presenter!!.start()
    }

    override fun createPresenter(): FeedbackPresenter {
        return FeedbackPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initViews, because every findViewById there searches it.
        setContentView(R.layout.activity_feedback)
    }

    override fun showKefuImage() {
        // Glide ties the request to this activity's lifecycle; kefuImage must already be non-null
        // here.
        Glide.with(this).load("https://app.example/APP/Modules/Index/Tpl/default/Public/static/image/kefu.jpg").into(kefuImage!!)
    }

    override fun initViews() {
        backView = findViewById(R.id.back_view)
        toolbar = findViewById(R.id.home_fragment_toolbar)
        // Uses the toolbar as the title bar, with dark status-bar text and a transparent colour;
        // init applies them.
        statusBar.titleBar(toolbar).statusBarDarkFont(true).statusBarColor(R.color.transparent).init()
        titleView = findViewById(R.id.app_title)
        titleView?.text = "帮助与反馈"
        kefuImage = findViewById(R.id.feedback_kf_image)
    }
}
