package config

/** What a session subscriber is told of a new session: its id. */
data class Message(val sessionId: String)
