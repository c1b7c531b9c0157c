package com.alsarel.app

import backend.StubBackend
import java.io.File
import java.nio.file.Files

/**
 * The stand-in backend on a free port, serving a temp folder. It sets "backend.url", so it must be
 * touched (reset() in @Before) before anything reads AppConfig.
 */
object TestBackend {
    val root: File = Files.createTempDirectory("backend").toFile()
    private val server = StubBackend(root, 0).start()
    val url: String = "http://127.0.0.1:${server.port()}".also { System.setProperty("backend.url", it) }

    /** Empties the data folder. */
    fun reset() {
        root.listFiles()?.forEach { it.deleteRecursively() }
    }

    fun put(path: String, body: String) = put(path, body.toByteArray())

    fun put(path: String, bytes: ByteArray) {
        File(root, path).apply { parentFile.mkdirs() }.writeBytes(bytes)
    }
}
