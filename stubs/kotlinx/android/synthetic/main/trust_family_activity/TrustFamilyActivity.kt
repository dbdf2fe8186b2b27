// Stands in for Kotlin Android Extensions (not served): the trust_family_activity views, found by id.
package kotlinx.android.synthetic.main.trust_family_activity

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View

val Activity.loading: View get() = findViewById(unnamed.R.id.loading)
val Activity.family_list: RecyclerView get() = findViewById(unnamed.R.id.family_list)
val Activity.empty_ll: View get() = findViewById(unnamed.R.id.empty_ll)
val Activity.toolbar: Toolbar get() = findViewById(unnamed.R.id.toolbar)
