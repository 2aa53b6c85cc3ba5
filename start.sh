#!/usr/bin/env bash
# Builds the plug-in and the stand-ins (stubs/), then starts the Eclipse IDE workbench with both
# installed, on the current DISPLAY. Usage: ./start.sh [DATA_DIR] [WORKSPACE_DIR]
# DATA_DIR holds the stand-in cloud service's data (see README); default: stubs/sample.
# MOBILE_CLOUD_DELAY: milliseconds that the stand-in service takes to answer a fetch (default 0).
set -euo pipefail
cd "$(dirname "$0")"
data=$(realpath "${1:-stubs/sample}")
workspace=$(realpath -m "${2:-target/workspace}")
mvn -q -B install -DskipTests
lib=$PWD/bundle/target/lib
run=$PWD/target/eclipse
mkdir -p "$run/configuration" "$workspace"

# Batik comes without OSGi headers: its jars are merged into one bundle named org.apache.batik.css.
batik=$run/org.apache.batik.css
rm -rf "$batik" && mkdir -p "$batik/META-INF"
for jar in "$lib"/batik-*.jar "$lib"/xml-apis-ext-*.jar "$lib"/xmlgraphics-commons-*.jar; do
    (cd "$batik" && jar xf "$jar")
done
exports=$(cd "$batik" && find . -name '*.class' -printf '%h\n' | sort -u | sed 's|^\./||; s|/|.|g' \
    | awk '{ v = ($0 ~ /^org\.w3c\.css\.sac/) ? "1.3.0" : "1.19.0"; printf "%s %s;version=\"%s\"", (NR > 1 ? "," : ""), $0, v }')
cat > "$batik/META-INF/MANIFEST.MF" <<MF
Manifest-Version: 1.0
Bundle-ManifestVersion: 2
Bundle-SymbolicName: org.apache.batik.css
Bundle-Version: 1.19.0
Export-Package:$(echo "$exports" | fold -w 60 | sed '2,$s/^/ /')
DynamicImport-Package: *
MF

bundles="reference:file:$batik/"
for jar in "$lib"/*.jar; do
    name=$(basename "$jar")
    case "$name" in
        org.eclipse.osgi-[0-9]*|batik-*|xml-apis*|xmlgraphics-commons-*) continue ;;
        org.apache.felix.scr-*|org.eclipse.equinox.common-*|org.eclipse.equinox.event-*) start="@2:start" ;;
        org.eclipse.core.runtime-*) start="@4:start" ;;
        *) start="" ;;
    esac
    bundles="$bundles,reference:file:$jar$start"
done
bundles="$bundles,reference:file:$PWD/bundle/target/oracle.eclipse.tools.cloud.mobile.ui-1.0.0-SNAPSHOT.jar"
cat > "$run/configuration/config.ini" <<INI
osgi.bundles=$bundles
osgi.bundles.defaultStartLevel=4
eclipse.application=org.eclipse.ui.ide.workbench
osgi.instance.area=file:$workspace/
INI
exec java -Dmobile.cloud.data="$data" -Dmobile.cloud.delay="${MOBILE_CLOUD_DELAY:-0}" -jar "$lib"/org.eclipse.osgi-[0-9]*.jar \
    -configuration "file:$run/configuration/" -data "$workspace" -consoleLog -nosplash -clean
