package com.dortatra.tv.media.mkv

import androidx.media3.extractor.mkv.MatroskaExtractor
import androidx.media3.extractor.text.SubtitleParser

/**
 * The Matroska (.mkv) extractor the player reads the account's movies and episodes with, in the
 * stock one's place ([com.dortatra.tv.media.HushExtractorsFactory]): media3's extractor, as is.
 */
class HushMatroskaExtractor(subtitleParserFactory: SubtitleParser.Factory, flags: Int) :
    MatroskaExtractor(subtitleParserFactory, flags)
