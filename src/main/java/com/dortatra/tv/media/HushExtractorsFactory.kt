/*
 * Builds the standard Media3 extractor list and puts a HushMatroskaExtractor in place of any
 * MatroskaExtractor it contains, keeping every other extractor at its position. Both
 * createExtractors overloads go through swap, so the delegate's ordering, including the one picked
 * from the URI and response headers, is kept.
 */
package com.dortatra.tv.media

import android.net.Uri
import androidx.media3.extractor.DefaultExtractorsFactory
import androidx.media3.extractor.Extractor
import androidx.media3.extractor.ExtractorsFactory
import androidx.media3.extractor.mkv.MatroskaExtractor
import androidx.media3.extractor.text.DefaultSubtitleParserFactory
import com.dortatra.tv.media.mkv.HushMatroskaExtractor

/**
 * Delegates to [DefaultExtractorsFactory], but replaces the stock Matroska
 * extractor with [HushMatroskaExtractor].
 */
class HushExtractorsFactory : ExtractorsFactory {

  private val delegate = DefaultExtractorsFactory()

  override fun createExtractors(): Array<Extractor> = swap(delegate.createExtractors())

  override fun createExtractors(uri: Uri, responseHeaders: Map<String, List<String>>): Array<Extractor> =
      swap(delegate.createExtractors(uri, responseHeaders))

  private fun swap(extractors: Array<Extractor>): Array<Extractor> =
      extractors
          .map { extractor ->
            when (extractor) {
              is MatroskaExtractor -> HushMatroskaExtractor(DefaultSubtitleParserFactory(), 0)
              else -> extractor
            }
          }
          .toTypedArray()
}
