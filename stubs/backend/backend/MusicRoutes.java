// Stands in for the app's server: the paths of the music jobs: charts, paid area, buying a download, my paid music, selling works.
package backend;

final class MusicRoutes {
	static void install(Backend b) {
	}
}
