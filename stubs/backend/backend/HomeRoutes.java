// Stands in for the app's server: the paths of the Home-tab, collection and album jobs.
package backend;

final class HomeRoutes {
	static void install(Backend b) {
	}
}
