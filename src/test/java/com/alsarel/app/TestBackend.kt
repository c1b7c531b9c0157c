package com.alsarel.app

import backend.StubBackend
import java.io.File
import java.net.URI
import java.nio.file.Files

/** One stand-in backend for the test JVM, on the port of -Dbackend.url, serving a temp folder. */
object TestBackend {
    val url: String = System.getProperty("backend.url")
    val root: File = Files.createTempDirectory("backend").toFile()
    private val server = StubBackend(root, URI(url).port).start()

    /** Empties the data folder. */
    fun reset() {
        root.listFiles()?.forEach { it.deleteRecursively() }
    }

    fun put(path: String, body: String) = put(path, body.toByteArray())

    fun put(path: String, bytes: ByteArray) {
        File(root, path).apply { parentFile.mkdirs() }.writeBytes(bytes)
    }
}
