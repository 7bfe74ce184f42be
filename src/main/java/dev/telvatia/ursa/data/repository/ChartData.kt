package dev.telvatia.ursa.data.repository

import dev.telvatia.ursa.core.network.KumaClient
import dev.telvatia.ursa.data.model.MonitorChartPoint
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

// Fetches chart data for all monitors in parallel, bounded by the semaphore;
// a failed fetch maps to null instead of failing the whole batch.
internal suspend fun CoroutineScope.chartData(
    ids: List<Int>,
    permits: Semaphore,
    client: KumaClient,
    chartHours: Int,
): Map<Int, List<MonitorChartPoint>?> =
    ids.map { id ->
        async {
            // The permit is held for the whole fetch, so concurrent fetches never exceed the
            // semaphore's permit count.
            permits.withPermit {
                id to try {
                    client.getChartData(id, chartHours)
                } catch (cause: CancellationException) {
                    throw cause
                } catch (e: Exception) {
                    null
                }
            }
        }
    }.awaitAll().toMap()
