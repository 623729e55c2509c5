// Stands in for the app's server: the paths of the Show-tab jobs: boards, expert reviews, live shows.
package backend;

final class ShowTabRoutes {
	static void install(Backend b) {
	}
}
