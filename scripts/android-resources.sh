#!/usr/bin/env bash
# Run by Maven (generate-sources) after the AARs are copied into target/aar-files: unpacks each into
# target/aars (the group kept in the path), puts their classes
# on the class path (target/classes), packages the app's and the libraries' resources with aapt,
# writes R for each library package, and tells Robolectric where the packaged resources are.
# The app's own R stays src/main/java/elnetro/it/issa/R.java (its ids are pinned by public.xml).
set -euo pipefail
FRAMEWORK_RES=$1
cd "$(dirname "$0")/.."
BASE=$(pwd)
T=$BASE/target
mkdir -p "$T/classes" "$T/test-classes/com/android/tools"

for aar in $(cd "$T/aar-files" && find . -name '*.aar'); do
    [ -d "$T/aars/${aar%.aar}" ] || { mkdir -p "$T/aars/${aar%.aar}" && unzip -qo "$T/aar-files/$aar" -d "$T/aars/${aar%.aar}"; }
done

res_args=()
pkgs=()
for dir in $(find "$T/aars" -name AndroidManifest.xml -printf '%h\n' | sort); do
    if [ ! -f "$T/classes/.aars-unpacked" ]; then
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$T/classes" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'META-INF/MANIFEST.MF'
        done
    fi
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        pkgs+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done
touch "$T/classes/.aars-unpacked"

rm -rf "$T/r-gen" "$T/generated-sources/r"
mkdir -p "$T/r-gen" "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -A src/main/assets -I "$FRAMEWORK_RES" -J "$T/r-gen" -F "$T/resources.ap_" \
    --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)"
# The app's R is the one in the source tree.
rm -rf "$T/r-gen/elnetro/it/issa"
cp -r "$T/r-gen/." "$T/generated-sources/r/"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_merged_assets=$BASE/src/main/assets
android_custom_package=elnetro.it.issa
PROPS
