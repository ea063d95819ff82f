#!/usr/bin/env bash
# Links the app's manifest and res/ over the AARs' res/ with Debian's aapt: R.java for the app's
# package and every library package into $3/generated-sources/r, the resource package into
# $3/resources.ap_, and the file that tells Robolectric where both are.
set -euo pipefail
main=$1 libs=$2 target=$3
mkdir -p "$target/generated-sources/r" "$target/test-classes/com/android/tools"
overlays=()
for res in "$libs"/aar-res/*/res; do overlays+=(-S "$res"); done
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$main/AndroidManifest.xml" -S "$main/res" "${overlays[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" \
    --extra-packages "$(paste -sd: "$libs/r-packages")" \
    -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$main/AndroidManifest.xml
android_custom_package=com.cylatro.girl
PROPS
