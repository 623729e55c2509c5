// Stands in for the app's server: the paths of the life-show, PK and event jobs.
package backend;

final class LifeShowRoutes {
	static void install(Backend b) {
	}
}
