/*
 * Fetches a series' episodes and hides the notice. A null or empty list only shows a failure
 * toast. Otherwise it stores the episodes on the series and navigates to the series section at the
 * given index.
 */
package unnamed

import android.view.View
import android.widget.Toast
import com.selritra.tv.SeriesActivity
import com.selritra.tv.data.Pluto
import com.selritra.tv.data.Serie
import com.selritra.tv.mobile.R

internal suspend fun loadEpisodesCoroutine(activity: SeriesActivity, serie: Serie, index: Int) {
        val episodios = Pluto.episodios(activity, serie)
        activity.noticeView.visibility = View.GONE
        if (episodios.isNullOrEmpty()) {
            Toast.makeText(activity, R.string.falha_episodios, Toast.LENGTH_SHORT).show()
            return
        }
        serie.episodios = episodios
        activity.navigateTo(SerieSection(index))
    }
