// Stands in for the adfurikun SDK's error passed to the host when an ad fails to load or play
package jp.tjkapp.adfurikunsdk.moviereward;

public class AdfurikunMovieError {

    public enum MovieErrorType { NO_AD, PLAYER_ITEM_LOAD_FAILURE, PLAYER_ITEM_PLAY_FAILURE }

    private final MovieErrorType errorType;

    public AdfurikunMovieError(MovieErrorType errorType) {
        this.errorType = errorType;
    }

    public MovieErrorType getErrorType() {
        return errorType;
    }
}
