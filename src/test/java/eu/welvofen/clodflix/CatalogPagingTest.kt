/*
 * Drives CatalogActivity.loadPaged with a fake fetcher that returns the requested page number as
 * its single item, so the collected list records which pages were fetched and in what order.
 */
package eu.welvofen.clodflix

import android.content.Intent
import eu.welvofen.clodflix.model.PaginatedResponse
import eu.welvofen.clodflix.model.Pagination
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.Response

@RunWith(RobolectricTestRunner::class)
class CatalogPagingTest {
    @Test
    fun pagesAreFetchedOneAfterAnotherUpToTheLastOne() = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        val token = ServerRule.signIn(app)
        val catalog = Robolectric.buildActivity(CatalogActivity::class.java,
            Intent(app, CatalogActivity::class.java).putExtra("AUTH_TOKEN", token)).setup().get()
        val pages = mutableListOf<Int>()
        // Each fake page also puts its own number in the pagination block; the expected [1, 2, 3]
        // shows loading stops after page 3.
        catalog.loadPaged({ page -> Response.success(PaginatedResponse(true, listOf(page), Pagination(page, 1, 3, 3))) }) { pages += it }
        assertEquals(listOf(1, 2, 3), pages)
        // A page without a pagination block is the only one.
        pages.clear()
        catalog.loadPaged({ page -> Response.success(PaginatedResponse(true, listOf(page), null)) }) { pages += it }
        assertEquals(listOf(1), pages)
    }
}
