#!/usr/bin/env bash
# Start command: builds the client, lays out the Equinox runtime in target/runtime (the Eclipse bundles from
# Maven Central plus this project's bundle), starts the replacement document server from stubs/server on
# localhost, and launches the program. Arguments are handed to the program.
# Settings: SERVER_URL (default http://127.0.0.1:8090, the stub server's port in stubs/server/server.properties)
# is put into the login dialog's server list; STUB_SERVER=0 starts no stub server.
# RUNTIME_ONLY=1 lays out the runtime without launching (tests use it).
set -euo pipefail
cd "$(dirname "$0")"
RT=target/runtime
mvn -B -q package -DskipTests
rm -rf "$RT/deps" "$RT/plugins" "$RT/configuration"
mvn -B -q dependency:copy-dependencies -DincludeScope=runtime -Dmdep.prependGroupId=true -DoutputDirectory="$RT/deps"
mkdir -p "$RT/plugins" "$RT/configuration"
B="$RT/plugins/com.prironix.aps.desktop_1.0.0"
mkdir -p "$B/lib"
(cd "$B" && unzip -q -o ../../../*.jar -x 'META-INF/MANIFEST.MF')
cp -r plugin.xml META-INF "$B/"
[ -d icons ] && cp -r icons "$B/"
# The build qualifier that core.StartupLifecycleHandler compares with the last start's (a new one drops the saved layout).
echo "0=$(sed -n 's/^Bundle-Version: *//p' META-INF/MANIFEST.MF | tr -d '\r')" > "$B/about.mappings"

# Eclipse, OSGi and their support libraries run as bundles; every other library goes on this bundle's class path.
cp_entries="."
bundles=()
for jar in "$RT"/deps/*.jar; do
  name=$(basename "$jar")
  case "$name" in
    org.eclipse.platform.org.eclipse.equinox.p2.*|org.eclipse.platform.org.eclipse.equinox.launcher-*) ;;
    org.eclipse.platform.*|org.eclipse.emf.*|org.osgi.*|jakarta.*|net.java.dev.jna.*|org.apache.felix.*|org.apache.xmlgraphics.*|xml-apis.*|com.ibm.icu.*)
      mf=$(unzip -p "$jar" META-INF/MANIFEST.MF 2>/dev/null || true)
      if grep -q '^Bundle-SymbolicName' <<< "$mf"; then
        cp "$jar" "$RT/plugins/"; bundles+=("$name")
      else
        # A plain jar that a platform bundle imports: wrapped as a bundle exporting all its packages.
        w="$RT/plugins/${name%.jar}"; mkdir -p "$w/META-INF"; cp "$jar" "$w/"
        v=$(sed -E 's/.*-([0-9][0-9.]*)\.jar$/\1/' <<< "$name" | awk -F. '{printf "%d.%d.%d", $1, $2, $3}')
        pkgs=$(unzip -Z1 "$jar" | grep '\.class$' | grep -v '^META-INF' | sed 's|/[^/]*$||' | sort -u | tr '/' '.' | sed "s/\$/;version=$v/" | paste -sd, - || true)
        bsn=$(sed -E 's/-[0-9][0-9.]*\.jar$//; s/^org\.apache\.xmlgraphics\.batik-/org.apache.batik./; s/-/./g' <<< "$name")
        printf 'Manifest-Version: 1.0\nBundle-ManifestVersion: 2\nBundle-SymbolicName: %s\nBundle-Version: %s\nBundle-ClassPath: %s\n' \
          "$bsn" "$v" "$name" > "$w/META-INF/MANIFEST.MF"
        [ -n "$pkgs" ] && echo "Export-Package: $pkgs" >> "$w/META-INF/MANIFEST.MF"
        bundles+=("${name%.jar}")
      fi ;;
    *) cp "$jar" "$B/lib/"; cp_entries="$cp_entries,lib/$name" ;;
  esac
done
{ cat META-INF/MANIFEST.MF; echo "Bundle-ClassPath: ${cp_entries//,/,$'\n' }"; } > "$B/META-INF/MANIFEST.MF"
bundles+=("com.prironix.aps.desktop_1.0.0")

osgi=""
for b in "${bundles[@]}"; do
  case "$b" in
    org.eclipse.platform.org.eclipse.osgi-*) continue ;;
    org.apache.felix.org.apache.felix.scr-*|org.eclipse.platform.org.eclipse.equinox.common-*|org.eclipse.platform.org.eclipse.equinox.event-*) s="@2:start" ;;
    org.eclipse.platform.org.eclipse.core.runtime-*) s="@start" ;;
    *) s="" ;;
  esac
  osgi="$osgi,reference:file:$(cd "$RT/plugins" && pwd)/$b$s"
done
cat > "$RT/configuration/config.ini" <<INI
osgi.bundles=${osgi#,}
osgi.bundles.defaultStartLevel=4
eclipse.product=com.prironix.aps.desktop.product
eclipse.application=com.prironix.aps.desktop.application
osgi.parentClassloader=ext
org.osgi.framework.bootdelegation=*
INI
[ "${RUNTIME_ONLY:-}" = 1 ] && exit 0

# The login dialog's server list (preference com.prironix.edp.databaseuris of the bundle) names the server.
SERVER_URL=${SERVER_URL:-http://127.0.0.1:8090}
prefs="$RT/workspace/.metadata/.plugins/org.eclipse.core.runtime/.settings/com.prironix.aps.desktop.prefs"
mkdir -p "$(dirname "$prefs")"
if ! grep -q '^com.prironix.edp.databaseuris=' "$prefs" 2>/dev/null; then
  echo "com.prironix.edp.databaseuris=$(sed 's/:/\\:/g' <<< "$SERVER_URL")" >> "$prefs"
fi
if [ "${STUB_SERVER:-1}" = 1 ]; then
  java -cp "target/classes:$RT/deps/*" stubs.server.StubServer &
  trap 'kill $! 2>/dev/null' EXIT
fi
# Equinox's launcher stops the framework when the program ends (every Activator's stop() runs) and exits with its
# code; the framework jar's own main would keep it running. -data: the workspace with the preferences above.
java -Dosgi.framework="file:$(ls "$(pwd)/$RT"/plugins/org.eclipse.platform.org.eclipse.osgi-*.jar)" \
  -jar "$RT"/deps/org.eclipse.platform.org.eclipse.equinox.launcher-*.jar -install "$RT" -configuration "$RT/configuration" \
  -data "$RT/workspace" -consoleLog "$@"
