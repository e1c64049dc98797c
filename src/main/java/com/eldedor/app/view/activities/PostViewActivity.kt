/*
 * Either takes the post from the intent or asks the view model for it by shortcode and observes
 * the result; both paths end in show, which stores it in post and builds a one-page pager.
 */
package com.eldedor.app.view.activities

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.norrera.MediaFragment
import app.norrera.PostCaptionSheet
import com.eldedor.app.R
import com.galvotra.insdk.models.FeedNodeModel

/**
 * Shows one post: started with "postData" (the post itself), or with "postType" and
 * "postShortcode", which it loads. Its page is a MediaFragment; the caption opens in a sheet, and
 * the post downloads through BaseActivity.
 */
class PostViewActivity : BaseActivity() {
    /**
     * Null until show runs, so before then the download button does nothing and the caption sheet
     * opens with empty text.
     */
    private var post: FeedNodeModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.followgofkapp_activity_post_view)
        findViewById<View>(R.id.postBackButton).setOnClickListener { finish() }
        findViewById<View>(R.id.postCaptionButton).setOnClickListener {
            PostCaptionSheet.newInstance(post?.text.orEmpty()).show(supportFragmentManager, "caption")
        }
        findViewById<View>(R.id.postDownloadButton).setOnClickListener { post?.let { downloadFile(it, it.let { _ -> findViewById(R.id.postPager) }) } }
        val data = intent.getSerializableExtra("postData") as FeedNodeModel?
        if (data != null) show(data)
        else getViewModel().getPostDetail(intent.getStringExtra("postShortcode")).observe(this) { show(it) }
    }

    private fun show(node: FeedNodeModel?) {
        // A null node returns before touching post or any view, keeping whatever was shown
        // already.
        post = node ?: return
        findViewById<TextView>(R.id.postUserName).text = node.userName
        // FragmentStateAdapter(this) ties the page's fragment to this activity's lifecycle.
        findViewById<ViewPager2>(R.id.postPager).adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount() = 1
            override fun createFragment(position: Int): Fragment = MediaFragment.newInstance(node)
        }
    }
}
