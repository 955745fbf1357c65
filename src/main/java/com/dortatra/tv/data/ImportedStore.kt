package com.dortatra.tv.data

/** The titles imported from the account's own library, for matching cloud titles against it. */
object ImportedStore {
    /** The library's movies and series as [LibraryIndex] holds them. */
    fun direct(): List<LibraryIndex.Entry> = LibraryIndex.allEntries

    /** A title as the library matches it: see [TitleMatcher.normalize]. */
    fun norm(title: String): String = TitleMatcher.normalize(title)
}
