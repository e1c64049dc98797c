/* Stand-in for Fetch2's OkHttp downloader (see stubs/fetch2/Fetch.kt): it hands Fetch the served OkHttp client. */
package com.tonyodev.fetch2okhttp

import okhttp3.OkHttpClient

class OkHttpDownloader(val client: OkHttpClient)
