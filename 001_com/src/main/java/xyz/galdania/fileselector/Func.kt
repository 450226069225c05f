/*
 * Formats millisecond timestamps as local date-time text and extracts file names or extensions
 * from paths, returning "?" when no separator or dot is present.
 */
package xyz.galdania.fileselector

import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

internal fun getDateTime(millis: Long): String {
    val cal = Calendar.getInstance()
    cal.timeInMillis = millis
    return SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.PRC).format(cal.time)
}

internal fun getFileName(path: String): String {
    val start = path.lastIndexOf(File.separator)
    return if (start >= 0) path.substring(start + 1)
    else "?"
}

internal fun getExtensionByName(name: String): String {
    val start = name.lastIndexOf('.')
    // Only the last dot counts, so "a.tar.gz" gives "gz".
    return if (start >= 0) name.substring(start + 1)
    else "?"
}

internal fun getExtension(pathOrUrl: String): String {
    // With no slash, lastIndexOf gives -1, so the whole string is kept.
    val fileName = pathOrUrl.substring(pathOrUrl.lastIndexOf("/") + 1)
    val start = fileName.lastIndexOf('.')
    return if (start >= 0) fileName.substring(start + 1)
    else "?"
}
