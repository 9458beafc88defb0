package app.auth;

/** A sign-in service that can give access tokens. */
public interface AuthTokenProvider {
}
