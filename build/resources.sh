#!/usr/bin/env bash
# Builds the Android resources with Debian's aapt (v1), as Maven's generate-sources step:
# the dependency plugin copies the libraries' AARs to target/aar-files; this unpacks them, puts their
# classes on the classpath, compiles the app's and their resources into one resource package
# (target/app.ap_), writes the R classes, and tells Robolectric where the package is.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p "$t/classes" "$t/aar" "$t/aar-res" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
res_args=(-S src/main/res)
pkgs=()
for f in "$t"/aar-files/*.aar; do
  name=$(basename "$f" .aar); d="$t/aar/$name"
  [ -d "$d" ] || unzip -qo "$f" -d "$d"
  # META-INF stays: it holds the .kotlin_module files by which Kotlin finds top-level functions.
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$t/classes"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$t/classes"; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    rm -rf "$t/aar-res/$name"; cp -r "$d/res" "$t/aar-res/$name"
    # aapt v1 rejects <id name="x"/> in values: it takes the <item type="id"> form.
    find "$t/aar-res/$name" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
    res_args+=(-S "$t/aar-res/$name")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m -J "$t/generated-sources/r" -M src/main/AndroidManifest.xml "${res_args[@]}" \
  --auto-add-overlay --extra-packages "$extra" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -F "$t/app.ap_"
root=$(pwd)
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$root/$t/app.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.eldedor.app
PROPS
