/*
 * Pairs an installation id with an auth token as a value object. Equality, hashing and the text
 * form all derive from both nullable fields.
 */
package app.tasks

import app.util.ListUtils

class InstallationId(val installationId: String?, val authToken: String?) {
    @Override
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is InstallationId) {
            return false
        }
        if (installationId != other.installationId) {
            return false
        }
        if (authToken != other.authToken) {
            return false
        }
        return true
    }

    @Override
    override fun hashCode(): Int {
        // A null field counts as 0, so the hash is installationId's hash times 31 plus the token's
        // hash. Two instances with both fields null are equal and share hash 0.
        val result = (installationId?.hashCode() ?: 0) * 31
        return result + (authToken?.hashCode() ?: 0)
    }

    @Override
    override fun toString(): String {
        val sb = StringBuilder("FirebaseInstallationId(fid=")
        sb.append(installationId)
        sb.append(", authToken=")
        return ListUtils.appendValue(sb, authToken, ')')
    }
}
